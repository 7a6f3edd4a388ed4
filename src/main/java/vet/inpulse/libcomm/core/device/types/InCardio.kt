/*
 * Models an InCardio device on the Device base, forwarding ECG, battery and bootloader calls to
 * module objects that share one Interactor built on the engine. Connecting picks the Bluetooth or
 * USB connect message from the interface, waits for a Connected reply and only then starts the
 * battery module. Acquisition start runs inside tryToStartAcquisition with the connection scope,
 * and protocol version 1 devices get an extra start-and-stop round first.
 */
package vet.inpulse.libcomm.core.device.types

import kotlinx.coroutines.CoroutineScope
import vet.inpulse.libcomm.core.device.data.EcgDataType
import vet.inpulse.libcomm.core.device.data.StartAcquisitionResult
import vet.inpulse.libcomm.core.device.module.BatteryModule
import vet.inpulse.libcomm.core.device.module.BootloaderModule
import vet.inpulse.libcomm.core.device.module.EcgModule
import vet.inpulse.libcomm.core.device.module.impl.BootloaderModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.InCardioBatteryModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.ecg.LegacyEcgModuleImpl
import vet.inpulse.libcomm.core.io.engine.CommunicationEngine
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.StateSnapshot
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.ConnectBt
import vet.inpulse.libcomm.core.protocol.message.ConnectUsb
import vet.inpulse.libcomm.core.protocol.message.Connected
import vet.inpulse.libcomm.core.protocol.message.Disconnect
import vet.inpulse.libcomm.core.protocol.message.PrepareSendEcg
import vet.inpulse.libcomm.core.protocol.message.StartAcquisition
import vet.inpulse.libcomm.core.protocol.message.StopAcquisition

/**
 * Default arguments are evaluated in order, so each default module is built on the interactor
 * above it, and the ECG module is fixed to bipolar plus six precordial data.
 */
class InCardio internal constructor(
    deviceInfo : DeviceInfo,
    stateSnapshot : StateSnapshot?,
    engine : CommunicationEngine,
    interfaceInfo: DeviceInterfaceInfo,
    override val interactor : Interactor = Interactor(engine),
    private val ecgModule : LegacyEcgModuleImpl = LegacyEcgModuleImpl(interactor, EcgDataType.BIPOLARS_WITH_6_PRECORDIALS),
    private val batteryModule : BatteryModule = InCardioBatteryModuleImpl(interactor),
    private val bootloaderModule: BootloaderModule = BootloaderModuleImpl(interactor)
) : Device(deviceInfo, stateSnapshot, engine, interfaceInfo) , EcgModule by ecgModule, BatteryModule by batteryModule, BootloaderModule by bootloaderModule {
    private val logger = libcommLogModule.getLogger(InCardio::class)

    override suspend fun initialize(scope : CoroutineScope) {
        // Nothing to do here
    }

    override suspend fun executeConnectionProcess(scope : CoroutineScope) : Boolean {
        val connectMessage = if(this.`interface`.isBluetooth) ConnectBt else ConnectUsb
        // Only a Connected reply ends the wait; a failed Result makes the whole connection process
        // report false.
        val connectedMessage = interactor.sendAndWaitForResponse(connectMessage, { it is Connected }, 2, 1000)

        if(connectedMessage.isFailure) {
            return false
        }

        // The cast only asserts the reply type and its value is dropped; a non-Connected message
        // would throw here instead of returning false.
        connectedMessage.getOrThrow().message as Connected
        // The battery module starts only after a successful handshake, in the caller's scope.
        batteryModule.initialize(scope)

        return true
    }

    suspend fun startAcquisition(): StartAcquisitionResult {
        return tryToStartAcquisition(connectionScope) {
            subScope ->

            // Incardio legacy with protocol version 1 has a bug: The acquisition needs to be started twice.
            // So send Start Acquisition and wait for PrepareSendEcg, then send Stop Acquisition, then start it again
            if(deviceInfo.protocolVersion == 1) {
                logger.i { "Incardio (Legacy) with protocol version 1 has a bug: The acquisition needs to be started twice" }
                val startAcquisitionMessage = StartAcquisition(listOf())
                // The outcome of this wait is discarded, so the stop below is sent whether or not
                // PrepareSendEcg arrived.
                interactor
                    .sendAndWaitForResponse(startAcquisitionMessage, { it is PrepareSendEcg }, 1, 1000)
                    .map { it.message as PrepareSendEcg }
                val stopAcquisitionMessage = StopAcquisition(listOf())
                interactor.sendAndCheckAckOrNack(stopAcquisitionMessage)
                logger.i { "Stopping acquisition, preparing to restart it (incardio bug)" }
            }

            // Every protocol version ends here, and this call's result is the block's result.
            ecgModule.startAcquisition(subScope)
        }
    }

    override suspend fun stopAcquisition() {
        // Stopping skips the version 1 workaround and goes straight to the ECG module.
        ecgModule.stopAcquisition()
    }

    override suspend fun executeBeforeDisconnect() {
        // The ack or nack check's result is not used here.
        interactor.sendAndCheckAckOrNack(Disconnect, 3)
    }
}
