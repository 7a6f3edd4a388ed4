/*
 * Drives the recording timer on the acquisition screen. Each time a new persistence handler
 * arrives, any running timer job is cancelled. If the handler is not null, a new job is launched
 * in the activity's scope that follows its recorded time, updates the activity's shared
 * hasRecorded flag and writes a formatted elapsed time into the timer label.
 */
package vet.inpulse.incardio.acquisition

import android.text.format.DateUtils

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import kotlin.jvm.internal.Ref

import vet.inpulse.incardio.core.acquisition.InCardioAcquisitionPersistenceHandler

internal class RecordingHandlerCollector(val recordingTimeJob: Ref.ObjectRef<Job?>, val activity: AcquisitionActivity) : FlowCollector<InCardioAcquisitionPersistenceHandler?> {
    override suspend fun emit(value: InCardioAcquisitionPersistenceHandler?) {
        // Cancelling first means only one timer job writes to the label, and a null handler stops
        // the timer without starting a new one.
        recordingTimeJob.element?.cancel()
        if (value != null) {
            // The job is kept in the shared reference so the next emission can cancel it.
            recordingTimeJob.element = activity.scope.launch {
                value.displayedTimeRecordedInMilliseconds.collect(object : FlowCollector<Long> {
                    override suspend fun emit(value: Long) {
                        // Anything longer than one second counts as a recording
                        activity.hasRecorded.set(value > 1000)
                        activity.logger.d { "record time: $value, hasRecorded: ${activity.hasRecorded.get()}" }
                        // Milliseconds are truncated to whole seconds before formatting: 65999 ms
                        // becomes 65 s, shown as "01:05".
                        val time = DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(value))
                        activity.binding.acquisitionRecTime.text = time
                    }
                })
            }
        }
    }
}
