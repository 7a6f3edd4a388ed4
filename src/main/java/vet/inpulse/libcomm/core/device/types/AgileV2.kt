/*
 * Models the AgileV2 device: it builds its ECG, RGB LED, customization, OTA and pinger modules on
 * one shared Interactor and hands the matching interfaces to them. Pad control and pad status are
 * sent directly through that Interactor. Connecting starts a ping watchdog. Starting acquisition
 * starts the ECG converter, sends StartAcquisition, requires an ACK, then turns the pads off.
 * Stopping, which also runs before disconnect, stops the converter and then sends StopAll.
 */
package vet.inpulse.libcomm.core.device.types

import kotlinx.coroutines.CoroutineScope

import vet.inpulse.libcomm.core.device.data.EcgDataType
import vet.inpulse.libcomm.core.device.data.StartAcquisitionResult
import vet.inpulse.libcomm.core.device.module.CustomizationModule
import vet.inpulse.libcomm.core.device.module.EcgModule
import vet.inpulse.libcomm.core.device.module.EcgTouchingPadsModule
import vet.inpulse.libcomm.core.device.module.OtaModule
import vet.inpulse.libcomm.core.device.module.PingerModule
import vet.inpulse.libcomm.core.device.module.RgbLedModule
import vet.inpulse.libcomm.core.device.module.impl.CustomizationModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.OtaModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.PingerModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.RgbLedModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.ecg.NewEcgModuleImpl
import vet.inpulse.libcomm.core.io.engine.CommunicationEngine
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.StateSnapshot
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.EcgGain
import vet.inpulse.libcomm.core.protocol.message.EcgGetPadsStatus
import vet.inpulse.libcomm.core.protocol.message.EcgPadsControl
import vet.inpulse.libcomm.core.protocol.message.EcgPadsStatus
import vet.inpulse.libcomm.core.protocol.message.EcgSamplingRate
import vet.inpulse.libcomm.core.protocol.message.ModuleConfig
import vet.inpulse.libcomm.core.protocol.message.StartAcquisition
import vet.inpulse.libcomm.core.protocol.message.StopAll
import vet.inpulse.libcomm.core.util.isSuccessAndTrue
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * Each default module is built from the same interactor parameter, so every module sends through
 * one Interactor. The OTA module sends 2048-sized chunks one at a time, without parallel
 * transfers.
 */
@OptIn(ExperimentalUnsignedTypes::class)
internal class AgileV2(
    deviceInfo: DeviceInfo,
    stateSnapshot: StateSnapshot?,
    engine: CommunicationEngine,
    interfaceInfo: DeviceInterfaceInfo,
    override val interactor: Interactor = Interactor(engine),
    private val ecgModule: NewEcgModuleImpl = NewEcgModuleImpl(interactor, EcgDataType.BIPOLARS_WITH_PAD),
    private val rgbLedModule: RgbLedModule = RgbLedModuleImpl(interactor),
    private val customizationModule: CustomizationModule = CustomizationModuleImpl(interactor = interactor),
    private val otaModule: OtaModule = OtaModuleImpl(interactor = interactor, chunkSize = 2048, supportsParallel = false),
    private val pingerModule: PingerModule = PingerModuleImpl(interactor = interactor),
) : Device(
    deviceInfo = deviceInfo,
    stateSnapshot = stateSnapshot,
    engine = engine,
    interfaceInfo = interfaceInfo
), EcgModule by ecgModule, RgbLedModule by rgbLedModule,
    CustomizationModule by customizationModule, OtaModule by otaModule, EcgTouchingPadsModule {

    private val logger: LoggerInterface = libcommLogModule.getLogger(AgileV2::class)

    /**
     * Stopping acquisition here ends the ECG conversion and sends StopAll before the disconnect
     * goes ahead.
     */
    override suspend fun executeBeforeDisconnect() {
        stopAcquisition()
    }

    override suspend fun executeConnectionProcess(scope: CoroutineScope): Boolean {
        // Starts a ping watchdog on the given scope that disconnects after 3 unanswered pings. The
        // method then returns true right away, so connecting does not wait for any ping.
        autoDisconnectOnPingLimit(
            scope = scope,
            module = pingerModule,
            unansweredLimit = 3
        )
        return true
    }

    /**
     * Sends EcgGetPadsStatus and waits for the first EcgPadsStatus reply, with 1 retry and a 1000
     * ms timeout. A send failure or timeout stays a failed Result. The cast holds because the
     * predicate accepts only EcgPadsStatus.
     */
    suspend fun isPadActive(): Result<Boolean> = interactor.sendAndWaitForResponse(
        message = EcgGetPadsStatus,
        predicate = { it is EcgPadsStatus },
        retries = 1L,
        timeoutMillis = 1000L
    ).map { (it.message as EcgPadsStatus).padIsOn }

    /**
     * The ACK or NACK result is logged at debug level and returned unchanged.
     */
    override suspend fun setPadsActive(active: Boolean): Result<Boolean> {
        return interactor.sendAndCheckAckOrNack(
            message = EcgPadsControl(active),
        ).also { logger.d { "setPadsActive (active? $active) -----> $it" } }
    }

    /**
     * Runs inside tryToStartAcquisition on connectionScope. Each failed check below throws and
     * ends the start process.
     */
    suspend fun startAcquisition(): StartAcquisitionResult = tryToStartAcquisition(connectionScope) {
        // Init Ecg Module
        val ecgConfig = ModuleConfig.Ecg(
            samplingRate = EcgSamplingRate.Hz500,
            gain = EcgGain.Gain1
        )
        // The converter runs in the block's scope, using the same 500 Hz, Gain1 config sent below.
        // It is started before the device is told, so it is already running when the device
        // answers.
        ecgModule.startConvertingEcgData(scope = this, ecgConfig)

        // Notify the device we are starting
        val computedAcquisitionMessage = StartAcquisition(
            moduleConfigs = listOf(ecgConfig)
        )

        val ackResult = interactor.sendAndCheckAckOrNack(computedAcquisitionMessage)
        // A failed send reports its exception, and a successful send that returned false reports a
        // NACK. Either one stops the converter started above, then throws here and ends the start
        // process.
        if (!ackResult.isSuccessAndTrue()) ecgModule.stopConvertingData()
        check(ackResult.isSuccessAndTrue()) {
            "ACK was not received on StartAcquisition message: ${ackResult.exceptionOrNull() ?: "Received nack"}"
        }

        // Runs only after an ACK. A send failure or NACK on turning the pads off throws, but the
        // converter started above keeps running.
        check(setPadsActive(false).isSuccessAndTrue()) {
            "Failed to turn off Agile Pads during start acquisition process"
        }
    }

    override suspend fun stopAcquisition() {
        // The converter stops first, then StopAll is sent. The ACK result is not examined.
        ecgModule.stopConvertingData()
        interactor.sendAndCheckAckOrNack(
            message = StopAll
        )
    }
}
