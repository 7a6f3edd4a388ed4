/*
 * Runs the save-forward stage of a recording: it logs the total recorded so far and starts a
 * concurrent display-time updater. It then collects the raw ECG stream, which `windowOnSampleGap`
 * splits into one inner flow per gap-free window. Each window goes to a
 * `SaveForwardWindowCollector`, which shares the mutable `Ref` counters, the current waveform and
 * the displayed-time flow with the caller. When collection ends for any reason, the recording
 * state is set back to IDLE.
 */
package vet.inpulse.incardio.core.acquisition

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlin.jvm.internal.Ref
import kotlin.time.TimeSource
import vet.inpulse.core.acquisition.windowOnSampleGap
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.Waveform
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.libcomm.core.device.data.EcgData

/**
 * Saves the raw data stream window by window until collection ends, then
 * puts the recording state back to [InCardioRecordingState.IDLE].
 */
internal suspend fun CoroutineScope.runSaveForward(
    saveForwardInitialDelay: Long,
    rawDataStream: Flow<EcgData>,
    recordingState: MutableStateFlow<InCardioRecordingState>,
    totalMillisecondsRecorded: Ref.LongRef,
    forwardSaveUpdateDisplayInterval: Long,
    timeSource: TimeSource.WithComparableMarks,
    clock: Clock,
    displayedTimeRecordedInMilliseconds: MutableStateFlow<Long>,
    samplingRate: Float,
    saveDispatcher: CoroutineDispatcher,
    currentWaveform: Ref.ObjectRef<Waveform>,
    isPadsActive: StateFlow<Boolean>,
    saveForwardPeriod: Long,
    minimumSamplesToSave: Int,
    exam: Exam,
    examDBService: ExamDBService,
    lastSavedSampleId: Ref.IntRef,
) {
    // Passes the `Ref` itself rather than its value, so the message reflects whatever the counter
    // holds when it is built.
    logger.d(RecordedTimeLogMessage(totalMillisecondsRecorded))

    // Start the displayed time updater
    launch(
        block = DisplayTimeUpdater(
            forwardSaveUpdateDisplayInterval,
            timeSource,
            clock,
            displayedTimeRecordedInMilliseconds
        )
    )

    // Gives each save window 20% more capacity than the sample count of the initial delay.
    val saveWindowBufferSizeMultiplier = 1.2f
    // The product is truncated by `toInt()`; a 500-sample delay gives 600.0, which becomes 600.
    val saveWindowBufferSize =
        (inNumberOfSamples(saveForwardInitialDelay, samplingRate) * saveWindowBufferSizeMultiplier).toInt()
    logger.v(SaveForwardStartMessage)

    try {
        // `collect` suspends until the windowed stream completes or fails, handing each inner
        // window flow to the collector in order.
        windowOnSampleGap(rawDataStream).collect(
            SaveForwardWindowCollector(
                saveDispatcher = saveDispatcher,
                currentWaveform = currentWaveform,
                samplingRate = samplingRate,
                clock = clock,
                isPadsActive = isPadsActive,
                saveForwardPeriod = saveForwardPeriod,
                bufferSize = saveWindowBufferSize,
                saveForwardInitialDelay = saveForwardInitialDelay,
                timeSource = timeSource,
                minimumSamplesToSave = minimumSamplesToSave,
                exam = exam,
                examDBService = examDBService,
                lastSavedSampleId = lastSavedSampleId,
                totalMillisecondsRecorded = totalMillisecondsRecorded,
                displayedTimeRecordedInMilliseconds = displayedTimeRecordedInMilliseconds
            ))

    } finally {
        logger.v {"[SAVE-FORWARD] stopped collecting from rawDataStream"}
        // The `finally` block also runs on an exception or cancellation, so every exit path leaves
        // the state IDLE.
        recordingState.value = InCardioRecordingState.IDLE
    }
}
