package vet.inpulse.incardio.core.acquisition

import kotlinx.coroutines.flow.StateFlow

/**
 * A handler interface for the methods that are used during the recording
 * time period.
 */
interface InCardioAcquisitionPersistenceHandler {
    /**
     * [StateFlow] emitting [InCardioRecordingState]s to notify UI.
     */
    val recordingState: StateFlow<InCardioRecordingState>

    /**
     * [StateFlow] emitting [Long] values to represent recording time in Milliseconds.
     */
    val displayedTimeRecordedInMilliseconds: StateFlow<Long>

    /**
     * Requests the recording process to start.
     */
    fun startRecording()

    /**
     * Requests the recording process to stop.
     */
    fun stopRecording()

    /**
     * Requests the recording process to finish.
     */
    fun finish()

    /**
     * Requests a save-back of the recording.
     */
    fun saveBack()
}
