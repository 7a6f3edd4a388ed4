/*
 * Forwards each public call as a RecordCommand onto the shared command flow that
 * setupInCardioAcquisitionPersistence collects, and exposes that setup's recording state and
 * displayed time as read-only flows.
 */
package vet.inpulse.incardio.core.acquisition

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow

internal class InCardioAcquisitionPersistenceHandlerImpl(
    override val recordingState: StateFlow<InCardioRecordingState>,
    override val displayedTimeRecordedInMilliseconds: StateFlow<Long>,
    private val recordCommandsStream: MutableSharedFlow<RecordCommand>,
) : InCardioAcquisitionPersistenceHandler {
    override fun startRecording() {
        // tryEmit never suspends, and a command that arrives while ten others are still buffered
        // is discarded.
        recordCommandsStream.tryEmit(RecordCommand.StartRecording)
    }

    override fun stopRecording() {
        recordCommandsStream.tryEmit(RecordCommand.StopRecording)
    }

    override fun finish() {
        recordCommandsStream.tryEmit(RecordCommand.Finish)
    }

    override fun saveBack() {
        recordCommandsStream.tryEmit(RecordCommand.SaveBack)
    }
}
