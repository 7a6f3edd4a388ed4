/*
 * Models a device whose capability interfaces are each delegated to a module, with every default
 * module built on one shared Interactor that wraps the communication engine. Connecting starts the
 * pinger and battery modules and arms an automatic disconnect after unanswered pings. Starting
 * acquisition runs the ECG converter before sending the StartAcquisition command. Stopping or
 * disconnecting halts the converter and sends StopAll.
 */
package vet.inpulse.libcomm.core.device.types

import kotlinx.coroutines.CoroutineScope

import vet.inpulse.libcomm.core.device.data.EcgDataType
import vet.inpulse.libcomm.core.device.data.StartAcquisitionResult
import vet.inpulse.libcomm.core.device.module.BatteryModule
import vet.inpulse.libcomm.core.device.module.CustomizationModule
import vet.inpulse.libcomm.core.device.module.EcgModule
import vet.inpulse.libcomm.core.device.module.OtaModule
import vet.inpulse.libcomm.core.device.module.PingerModule
import vet.inpulse.libcomm.core.device.module.RgbLedModule
import vet.inpulse.libcomm.core.device.module.WifiModule
import vet.inpulse.libcomm.core.device.module.impl.CustomizationModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.OtaModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.PingerModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.ProtocolV2BatteryModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.RgbLedModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.WifiModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.ecg.NewEcgModuleImpl
import vet.inpulse.libcomm.core.io.engine.CommunicationEngine
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.StateSnapshot
import vet.inpulse.libcomm.core.protocol.message.ModuleConfig
import vet.inpulse.libcomm.core.protocol.message.StartAcquisition
import vet.inpulse.libcomm.core.protocol.message.StopAll
import vet.inpulse.libcomm.core.util.isSuccessAndTrue

/**
 * Default arguments are evaluated in order, so every default module receives the interactor
 * parameter declared just above it rather than a new one.
 */
class InCardioV3(
    deviceInfo: DeviceInfo,
    stateSnapshot: StateSnapshot?,
    engine: CommunicationEngine,
    interfaceInfo: DeviceInterfaceInfo,
    override val interactor: Interactor = Interactor(engine),
    private val ecgModule: NewEcgModuleImpl = NewEcgModuleImpl(interactor, EcgDataType.BIPOLARS_WITH_6_PRECORDIALS),
    private val batteryModule: BatteryModule = ProtocolV2BatteryModuleImpl(interactor),
    private val wifiModule: WifiModule = WifiModuleImpl(interactor),
    private val otaModule: OtaModule = OtaModuleImpl(
        interactor = interactor, chunkSize = 2048, supportsParallel = false
    ),
    private val rgbLedModule: RgbLedModule = RgbLedModuleImpl(interactor),
    private val customizationModule: CustomizationModule = CustomizationModuleImpl(interactor),
    private val pingerModule: PingerModule = PingerModuleImpl(interactor)
) : Device(deviceInfo, stateSnapshot, engine, interfaceInfo),
    EcgModule by ecgModule,
    BatteryModule by batteryModule,
    WifiModule by wifiModule,
    OtaModule by otaModule,
    RgbLedModule by rgbLedModule,
    CustomizationModule by customizationModule,
    PingerModule by pingerModule {

    /**
     * Does nothing here; module setup for this device is done in executeConnectionProcess.
     */
    override suspend fun initialize(scope: CoroutineScope) = Unit

    /**
     * The converter is started with the same config before the StartAcquisition command carrying
     * that config is sent.
     */
    suspend fun startAcquisition(config: ModuleConfig.Ecg): StartAcquisitionResult = tryToStartAcquisition(connectionScope) {
        ecgModule.startConvertingEcgData(it, config)

        val result = interactor.sendAndCheckAckOrNack(StartAcquisition(listOf(config)))
        // Both a failed send and a NACK stop the converter started above and then throw
        // IllegalStateException with the cause in the message.
        if (!result.isSuccessAndTrue()) ecgModule.stopConvertingData()
        // For example, a send that succeeds with a false result yields a message ending in "Device
        // answered Nack", while a failed send puts its exception in the message instead.
        check(result.isSuccessAndTrue()) {
            "ACK was not received on StartAcquisition message: ${result.exceptionOrNull() ?: "Device answered Nack"}"
        }
    }


    /**
     * The converter is stopped before StopAll is sent, and the Result of the ACK check is
     * discarded, so a NACK does not make this method fail.
     */
    override suspend fun stopAcquisition() {
        ecgModule.stopConvertingData()

        interactor.sendAndCheckAckOrNack(StopAll)
    }

    /**
     * Both modules are started with the connection scope, and this method always reports success
     * once they are set up.
     */
    override suspend fun executeConnectionProcess(scope: CoroutineScope): Boolean {
        pingerModule.initialize(scope)
        batteryModule.initialize(scope)

        // Uses the same pinger module initialized above and disconnects after 3 consecutive
        // unanswered pings.
        autoDisconnectOnPingLimit(scope, pingerModule, unansweredLimit = 3)

        return true
    }

    /**
     * The base cleanup runs first, and only then are the converter stopped and StopAll sent.
     */
    override suspend fun executeBeforeDisconnect() {
        super.executeBeforeDisconnect()
        stopAcquisition()
    }
}
