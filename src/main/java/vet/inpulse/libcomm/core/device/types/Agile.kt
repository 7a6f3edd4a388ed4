/*
 * Defines a device type that hands ECG calls to a legacy ECG module reading bipolars with pad and
 * bootloader calls to a bootloader module. It adds its own connect handshake, disconnect message
 * and pad switching. Starting acquisition starts ECG first and then turns the pads off.
 */
package vet.inpulse.libcomm.core.device.types

import kotlinx.coroutines.CoroutineScope
import vet.inpulse.libcomm.core.device.data.EcgDataType
import vet.inpulse.libcomm.core.device.module.BootloaderModule
import vet.inpulse.libcomm.core.device.module.EcgModule
import vet.inpulse.libcomm.core.device.module.EcgTouchingPadsModule
import vet.inpulse.libcomm.core.device.module.impl.BootloaderModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.ecg.LegacyEcgModuleImpl
import vet.inpulse.libcomm.core.io.engine.CommunicationEngine
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.StateSnapshot
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.ConnectUsb
import vet.inpulse.libcomm.core.protocol.message.Connected
import vet.inpulse.libcomm.core.protocol.message.Disconnect
import vet.inpulse.libcomm.core.protocol.message.SetChannelsOn
import vet.inpulse.libcomm.core.util.isSuccessAndTrue
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * The default arguments depend on their order: the interactor is built from the engine before
 * either module's default, so both modules share that same interactor.
 */
class Agile internal constructor(
    deviceInfo: DeviceInfo,
    stateSnapshot: StateSnapshot?,
    engine: CommunicationEngine,
    interfaceInfo: DeviceInterfaceInfo,
    override val interactor: Interactor = Interactor(engine),
    private val ecgModule: LegacyEcgModuleImpl = LegacyEcgModuleImpl(interactor, EcgDataType.BIPOLARS_WITH_PAD),
    private val bootloaderModule: BootloaderModule = BootloaderModuleImpl(interactor),
) : Device(deviceInfo, stateSnapshot, engine, interfaceInfo),
    EcgModule by ecgModule,
    BootloaderModule by bootloaderModule,
    EcgTouchingPadsModule {

    private val logger: LoggerInterface = libcommLogModule.getLogger(Agile::class)

    override suspend fun executeBeforeDisconnect() {
        // The acknowledgement result is discarded here.
        interactor.sendAndCheckAckOrNack(Disconnect, 3)
    }

    override suspend fun executeConnectionProcess(scope: CoroutineScope): Boolean {
        // Only the success of waiting for a response that satisfies the Connected predicate
        // decides the return value.
        val result = interactor.sendAndWaitForResponse(ConnectUsb, { it is Connected }, 2, 1000)
            .map { it.message as Connected }
        return result.isSuccess
    }

    override suspend fun setPadsActive(active: Boolean) = run {
        // Pads and channels are always switched in opposite directions: true gives pads on with
        // channels off, and false gives pads off with channels on.
        val msg = if (active) SetChannelsOn.PAD_ON_CHANNELS_OFF else SetChannelsOn.PAD_OFF_CHANNELS_ON

        // The ack/nack result is logged and then returned unchanged to the caller.
        interactor.sendAndCheckAckOrNack(msg).also { result ->
            logger.d { "setPadsActive (active? $active) -----> $result" }
        }
    }

    suspend fun startAcquisition() = tryToStartAcquisition(connectionScope) {
        ecgModule.startAcquisition(it)

        // This runs after the ECG module has started, so a failed pads-off step throws
        // IllegalStateException while ECG acquisition is already running.
        check(setPadsActive(false).isSuccessAndTrue()) {
            "Failed to turn off Agile Pads during start acquisition process"
        }
    }

    /**
     * Only the ECG module is stopped; the pads are not switched back here.
     */
    override suspend fun stopAcquisition() {
        ecgModule.stopAcquisition()
    }
}
