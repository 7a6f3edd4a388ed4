/*
 * Drives a BpScan device by joining a Device base with NIBP, battery, bootloader and pinger
 * modules, whose interfaces it exposes by delegation. By default every module is built on the same
 * Interactor, which wraps the given engine, so all traffic goes through one channel. Connecting
 * sends Connect, then starts the modules, then sets up disconnection on a ping limit. Stopping
 * sends StopAll.
 */
package vet.inpulse.libcomm.core.device.types

import kotlinx.coroutines.CoroutineScope
import vet.inpulse.libcomm.core.device.module.BatteryModule
import vet.inpulse.libcomm.core.device.module.BootloaderModule
import vet.inpulse.libcomm.core.device.module.NibpModule
import vet.inpulse.libcomm.core.device.module.PingerModule
import vet.inpulse.libcomm.core.device.module.impl.BootloaderModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.MonitorBatteryModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.NibpModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.PingerModuleImpl
import vet.inpulse.libcomm.core.io.engine.CommunicationEngine
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.StateSnapshot
import vet.inpulse.libcomm.core.protocol.message.Connect
import vet.inpulse.libcomm.core.protocol.message.StopAll
import vet.inpulse.libcomm.core.util.isSuccessAndTrue

/**
 * A class to control interaction with a device of the type BpScan.
 *
 * @param deviceInfo The device info details that are needed.
 * @param stateSnapshot The state snapshot of the device, if any.
 * @param engine The underlying communication engine to use for the connection operations.
 */
class BpScan(
    deviceInfo: DeviceInfo,
    stateSnapshot: StateSnapshot?,
    engine: CommunicationEngine,
    interfaceInfo: DeviceInterfaceInfo,
    override val interactor: Interactor = Interactor(engine),
    private val nibpModule: NibpModule = NibpModuleImpl(interactor),
    private val batteryModule: BatteryModule = MonitorBatteryModuleImpl(interactor),
    private val bootloaderModule: BootloaderModule = BootloaderModuleImpl(interactor),
    private val pingerModule: PingerModule = PingerModuleImpl(interactor),
): Device(deviceInfo, stateSnapshot, engine, interfaceInfo),
    NibpModule by nibpModule,
    BatteryModule by batteryModule,
    BootloaderModule by bootloaderModule,
    PingerModule by pingerModule
{
    override suspend fun initialize(scope: CoroutineScope) {
    }

    override suspend fun executeConnectionProcess(scope: CoroutineScope): Boolean {
        // Sends Connect with 2 as the second argument, and reduces the reply to a single boolean
        // with isSuccessAndTrue.
        val connected = interactor.sendAndCheckAckOrNack(
            Connect,
            2,
        ).isSuccessAndTrue()
        // On a failed or refused Connect, no module is started and the caller gets false.
        if (!connected) return false

        // Only the NIBP, battery and pinger modules are initialized here, in this order and in the
        // caller's scope.
        nibpModule.initialize(scope)
        batteryModule.initialize(scope)
        pingerModule.initialize(scope)
        // Runs after the pinger is initialized, passing it with a limit of 3.
        autoDisconnectOnPingLimit(scope, pingerModule, 3)

        return true
    }

    override suspend fun stopAcquisition() {
        // The acknowledgement result is not checked, so this returns normally whether StopAll is
        // acked or nacked.
        interactor.sendAndCheckAckOrNack(
            StopAll,
        )
    }
}
