/*
 * Starts a new waveform and then hands batched ECG samples, on a fixed period, to
 * saveSamplesAndUpdateState together with the exam, the database service and the recording state.
 * The caller shares state with this loop through Ref holders and a StateFlow, so any code holding
 * the same objects sees each update.
 */
package vet.inpulse.incardio.core.acquisition

import kotlin.jvm.internal.Ref
import kotlin.time.Duration
import kotlin.time.TimeSource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.Clock

import vet.inpulse.core.acquisition.utils.coroutines.collectBatched
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.Waveform
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.libcomm.core.device.data.EcgData

class SaveForwardBatchLoop(
    private val currentWaveform: Ref.ObjectRef<Waveform>,
    private val samplingRate: Float,
    private val clock: Clock,
    private val isPadsActive: StateFlow<Boolean>,
    private val flow: Flow<EcgData>,
    private val saveForwardPeriod: Duration,
    private val bufferSize: Int,
    private val saveForwardInitialDelay: Duration,
    private val timeSource: TimeSource.WithComparableMarks,
    private val minimumSamplesToSave: Int,
    private val exam: Exam,
    private val examDBService: ExamDBService,
    private val lastSavedSampleId: Ref.IntRef,
    private val totalMillisecondsRecorded: Ref.LongRef,
    private val displayedTimeRecordedInMilliseconds: MutableStateFlow<Long>,
) {
    suspend fun run() {
        // The sampling rate is truncated to an Int, so 250.9f becomes 250. The pads flag is the
        // value at creation time and does not follow later changes.
        val newWaveform = Waveform(
            samplingRate = samplingRate.toInt(),
            startTime = nowAsJavaCalendar(clock),
            isPadsActive = isPadsActive.value,
        )
        logger.v { "creating waveform with start time: ${newWaveform.startTime}" }
        // The waveform is published before any batch is handled, so every batch has a current
        // waveform.
        currentWaveform.element = newWaveform

        // With emitEmptyBatches set, the callback still runs on periods that received no samples.
        // The first call comes only after saveForwardInitialDelay.
        flow.collectBatched(
            period = saveForwardPeriod,
            bufferSize = bufferSize,
            initialDelay = saveForwardInitialDelay,
            emitEmptyBatches = true,
            timeSource = timeSource
        ) { samples ->
            logger.v { "[SAVE-FORWARD] calling saveSamplesAndUpdateState() with ${samples.size} samples.   now: ${clock.now()}" }
            // The refs are passed, not their values, so changes made while handling one batch
            // carry over to the next.
            saveSamplesAndUpdateState(
                currentWaveform,
                minimumSamplesToSave,
                exam,
                examDBService,
                isPadsActive,
                lastSavedSampleId,
                samplingRate,
                totalMillisecondsRecorded,
                displayedTimeRecordedInMilliseconds,
                samples
            )
        }
    }
}
