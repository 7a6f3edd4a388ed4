/*
 * Collects recording states from a flow and mirrors them onto the activity's recording flag: IDLE
 * turns it off and RECORDING_FORWARD turns it on.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.incardio.core.acquisition.InCardioRecordingState

internal class RecordingStateCollector(val activity: AcquisitionActivity) :
    FlowCollector<InCardioRecordingState> {
    override suspend fun emit(value: InCardioRecordingState) {
        // Any other state leaves the recording flag as it was.
        when (value) {
            InCardioRecordingState.IDLE -> activity.setRecording(false)
            InCardioRecordingState.RECORDING_FORWARD -> activity.setRecording(true)
            else -> Unit
        }
    }
}
