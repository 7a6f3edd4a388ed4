/*
 * Builds a device type on Device and exposes eight module interfaces through Kotlin delegation, so
 * callers use module methods directly on the device. By default every module shares one Interactor
 * made from the engine. A connection run initializes some of the modules in the caller's scope and
 * then sets up the ping-based disconnect. Stopping acquisition sends a single StopAll command.
 */
package vet.inpulse.libcomm.core.device.types

import kotlinx.coroutines.CoroutineScope
import vet.inpulse.libcomm.core.device.module.BatteryModule
import vet.inpulse.libcomm.core.device.module.ButtonHandlerModule
import vet.inpulse.libcomm.core.device.module.CustomizationModule
import vet.inpulse.libcomm.core.device.module.NibpModule
import vet.inpulse.libcomm.core.device.module.OtaModule
import vet.inpulse.libcomm.core.device.module.PingerModule
import vet.inpulse.libcomm.core.device.module.RgbLedModule
import vet.inpulse.libcomm.core.device.module.WifiModule
import vet.inpulse.libcomm.core.device.module.impl.ButtonHandlerModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.CustomizationModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.MonitorBatteryModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.NibpModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.OtaModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.PingerModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.RgbLedModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.WifiModuleImpl
import vet.inpulse.libcomm.core.io.engine.CommunicationEngine
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.StateSnapshot
import vet.inpulse.libcomm.core.protocol.message.StopAll

/**
 * Each module parameter is kept as a private field and also used as its interface delegate.
 * Passing a replacement changes both the device's forwarded calls and what
 * executeConnectionProcess initializes.
 */
class BpScanV2(
    deviceInfo: DeviceInfo,
    stateSnapshot: StateSnapshot?,
    engine: CommunicationEngine,
    interfaceInfo: DeviceInterfaceInfo,
    override val interactor: Interactor = Interactor(engine),
    private val buttonHandler: ButtonHandlerModule = ButtonHandlerModuleImpl(interactor),
    private val nibpModule: NibpModule = NibpModuleImpl(interactor),
    private val batteryModule: BatteryModule = MonitorBatteryModuleImpl(interactor),
    private val wifiModule: WifiModule = WifiModuleImpl(interactor),
    private val otaModule: OtaModule = OtaModuleImpl(
        interactor,
        2048,
        false
    ),
    private val rgbLedModule: RgbLedModule = RgbLedModuleImpl(interactor),
    private val customizationModule: CustomizationModule = CustomizationModuleImpl(interactor),
    private val pingerModule: PingerModule = PingerModuleImpl(interactor)
) : Device(
    deviceInfo,
    stateSnapshot,
    engine,
    interfaceInfo,
), ButtonHandlerModule by buttonHandler,
    NibpModule by nibpModule,
    BatteryModule by batteryModule,
    WifiModule by wifiModule,
    OtaModule by otaModule,
    RgbLedModule by rgbLedModule,
    CustomizationModule by customizationModule,
    PingerModule by pingerModule {

    override suspend fun executeConnectionProcess(scope: CoroutineScope): Boolean {
        // Initialize modules in scope
        buttonHandler.initialize(scope)
        // Five modules are initialized here. The OTA, RGB LED and customization modules get no
        // initialize call from this class.
        pingerModule.initialize(scope)
        nibpModule.initialize(scope)
        batteryModule.initialize(scope)
        wifiModule.initialize(scope)

        // Disconnect once 3 pings go unanswered
        autoDisconnectOnPingLimit(scope, pingerModule, 3)
        // The result is true whenever the calls above return without throwing, because no outcome
        // is checked.
        return true
    }

    /**
     * Module setup happens in executeConnectionProcess, so this override leaves the scope unused.
     */
    override suspend fun initialize(scope: CoroutineScope) {
        // Nothing to do here
    }

    override suspend fun stopAcquisition() {
        // Stops acquisition with one StopAll message rather than calls to individual modules, sent
        // through the shared Interactor with an ack-or-nack check.
        interactor.sendAndCheckAckOrNack(StopAll)
    }
}
