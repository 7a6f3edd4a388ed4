/*
 * Ties a connected device to a coroutine scope for one acquisition. A supervisor coroutine started
 * at construction watches the device's connection status and calls stopAcquisition on a
 * disconnection or error. stopAcquisition detaches and closes the stream savers added by
 * startSavingStreamToSink, stops and disconnects the device, then cancels the whole scope and
 * waits for it. Setting utilityFrequency forwards the value to every module that implements
 * UtilityFrequencyChangeable.
 */
package vet.inpulse.core.acquisition

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

import okio.Sink
import okio.blackholeSink

import vet.inpulse.core.acquisition.modules.AcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.UtilityFrequencyChangeable
import vet.inpulse.core.models.utils.UtilityFrequency
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.libcomm.core.io.engine.ChannelStatus
import vet.inpulse.libcomm.core.protocol.message.MessageType
import vet.inpulse.libcomm.core.util.CommunicationStreamSaver

class AcquisitionController(
    private val device: Device,
    val scope: CoroutineScope,
    val modules: List<AcquisitionControllerModule>,
    val connectionStatus: StateFlow<ChannelStatus>,
    val connectionStatistics: StateFlow<DeviceConnectionStatistics>
) {
    internal val logger = acquisitionLogModule.getLogger(AcquisitionController::class)
    val deviceInfo = device.deviceInfo

    // Stops the acquisition as soon as the device reports a disconnection or an error
    private val connectionSupervisorJob = scope.launch {
        try {
            device.connectionStatus().filter {
                it == ChannelStatus.Disconnected || it is ChannelStatus.Error
            }.collect {
                logger.d { "Device disconnected: $it" }
                stopAcquisition()
            }
        } finally {
            logger.d { "Connection supervisor was finished" }
        }
    }

    /**
     * The block runs in the controller's scope, so it is cancelled along with that scope when
     * stopAcquisition runs.
     */
    fun launchWhileConnected(
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
        block: suspend CoroutineScope.(AcquisitionController) -> Unit
    ) {
        scope.launch(dispatcher) {
            block(this@AcquisitionController)
        }
    }
    /**
     * The initial value is not passed through the setter, so modules receive a frequency only
     * after it is assigned.
     */
    var utilityFrequency: UtilityFrequency = UtilityFrequency._60Hz
        set(value) {
            field = value
            modules.filterIsInstance<UtilityFrequencyChangeable>().forEach {
                it.changeUtilityFrequency(value)
            }
        }
    private val interceptors = mutableListOf<CommunicationStreamSaver>()
    /**
     * sent defaults to okio's blackhole sink, which discards everything written to it.
     */
    fun startSavingStreamToSink(type: MessageType, received: Sink, sent: Sink = blackholeSink()) {
        CommunicationStreamSaver(
            received,
            sent,
            true,
            setOf(type),
            false,
            emptySet()
        ).also {
            device.addInterceptor(it)
            // Kept so that stopAcquisition can remove each saver from the device and close it.
            interceptors.add(it)
        }
    }

    suspend fun stopAcquisition() {
        interceptors.forEach {
            device.removeInterceptor(it)
            it.close()
        }
        // Cancelled before the device is disconnected, so the Disconnected status that follows
        // does not call stopAcquisition a second time.
        connectionSupervisorJob.cancel()
        device.stopAcquisition()
        device.disconnect()
        logger.d { "scope.coroutineContext.job.cancelAndJoin()" }
        // Cancels and waits for every coroutine in the scope, including blocks started by
        // launchWhileConnected.
        scope.coroutineContext.job.cancelAndJoin()
        logger.d { "Acquisition was stopped" }
    }
}
