/*
 * Copies each recording state emitted by the persistence handler into the service's own recording
 * state, and logs it at debug level first.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.incardio.core.acquisition.InCardioRecordingState

internal class ServiceRecordingStateCollector(private val service: AcquisitionService) : FlowCollector<InCardioRecordingState> {
    override suspend fun emit(value: InCardioRecordingState) {
        service.logger.d { "persistenceHandler.recordingState: $value" }
        service.recordingState.value = value
    }
}
