/*
 * Handles recording commands by driving two saving modes over mutable state it shares with its
 * creator. SaveBack takes the samples held in a shared flow's replay cache, splits them into
 * batches and writes each one through saveBackBatch on the save dispatcher. StartRecording
 * launches a single forward-saving coroutine in the given scope, and StopRecording and Finish
 * cancel it and wait for it to end. The Ref holders for the job, last saved sample id, current
 * waveform and recorded milliseconds are the same objects passed to the saving functions, so
 * updates made there are seen by later commands. recordingState is set to RECORDING_BACKWARD,
 * RECORDING_FORWARD or IDLE as commands are handled.
 */
package vet.inpulse.incardio.core.acquisition

import kotlin.jvm.internal.Ref
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.Waveform
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.libcomm.core.device.data.EcgData

internal class RecordCommandCollector(
    private val saveForwardJob: Ref.ObjectRef<Job?>,
    private val recordingState: MutableStateFlow<InCardioRecordingState>,
    private val currentSaveBackBuffer: MutableList<EcgData>,
    private val saveBackBuffer: MutableSharedFlow<EcgData>,
    private val scope: CoroutineScope,
    private val totalMillisecondsRecorded: Ref.LongRef,
    private val displayedTimeRecordedInMilliseconds: MutableStateFlow<Long>,
    private val saveDispatcher: CoroutineDispatcher,
    private val lastSavedSampleId: Ref.IntRef,
    private val currentWaveform: Ref.ObjectRef<Waveform?>,
    private val samplingRate: Float,
    private val clock: Clock,
    private val isPadsActive: StateFlow<Boolean>,
    private val minimumSamplesToSave: Int,
    private val exam: Exam?,
    private val examDBService: ExamDBService,
    private val saveForwardInitialDelay: Long,
    private val rawDataStream: Flow<EcgData>,
    private val forwardSaveUpdateDisplayInterval: Long,
    private val timeSource: TimeSource.WithComparableMarks,
    private val saveForwardPeriod: Long,
) : FlowCollector<RecordCommand> {
    override suspend fun emit(value: RecordCommand) {
        when (value) {
            RecordCommand.SaveBack -> {
                // SaveBack is ignored whenever a forward job reference is stored, even if that job
                // has already completed; only StopRecording clears the reference.
                if (saveForwardJob.element != null) return // ignore command
                logger.d { "starting save back job. totalMillis: $totalMillisecondsRecorded, displayedMs: $displayedTimeRecordedInMilliseconds" }
                try {
                    recordingState.value = InCardioRecordingState.RECORDING_BACKWARD
                    // Samples are appended rather than replacing the list, so samples kept from an
                    // earlier save-back that saved nothing are written together with the new ones.
                    currentSaveBackBuffer.addAll(saveBackBuffer.replayCache)
                    // Emptying the replay cache after copying it keeps the next SaveBack from
                    // reading the same samples again.
                    saveBackBuffer.resetReplayCache()

                    var saveBackSize = 0
                    // Each piece returned by splitOnGap becomes its own batch.
                    for (gap in currentSaveBackBuffer.splitOnGap()) {
                        // withContext suspends this collector until each batch finishes on
                        // saveDispatcher, so batches are written one after another, in list order.
                        // Their returned counts are summed.
                        saveBackSize += withContext(saveDispatcher) {
                            saveBackBatch(
                                backBatch = gap,
                                lastSavedSampleId = lastSavedSampleId,
                                currentWaveform = currentWaveform,
                                samplingRate = samplingRate,
                                clock = clock,
                                isPadsActive = isPadsActive,
                                minimumSamplesToSave = minimumSamplesToSave,
                                currentExam = exam,
                                examDBService = examDBService,
                                totalRecordedMillis = totalMillisecondsRecorded,
                                displayedTotalRecordedMillis = displayedTimeRecordedInMilliseconds,
                            )
                        }
                    }
                    // If every batch returned 0, the list is kept for the next SaveBack. If any
                    // batch returned more, the whole list is cleared, including batches that
                    // returned 0.
                    if (saveBackSize > 0) {
                        currentSaveBackBuffer.clear()
                    }
                } finally {
                    logger.d { "recording stopped. totalMillis: $totalMillisecondsRecorded, displayedMs: $displayedTimeRecordedInMilliseconds" }
                    // Runs even when saving throws or the collector is cancelled, so the state
                    // never stays RECORDING_BACKWARD.
                    recordingState.value = InCardioRecordingState.IDLE
                }
            }

            RecordCommand.StartRecording -> {
                // At most one forward job is stored at a time; StartRecording does nothing while
                // the reference is set.
                if (saveForwardJob.element == null) {
                    // The job is launched in scope rather than in this collector's coroutine, so
                    // emit returns right away and later commands can cancel the job.
                    saveForwardJob.element = scope.launch {
                        saveForwardBody(
                            saveForwardInitialDelay = saveForwardInitialDelay,
                            rawDataStream = rawDataStream,
                            recordingState = recordingState,
                            totalRecordedMillis = totalMillisecondsRecorded,
                            forwardSaveUpdateDisplayInterval = forwardSaveUpdateDisplayInterval,
                            timeSource = timeSource,
                            clock = clock,
                            displayedTotalRecordedMillis = displayedTimeRecordedInMilliseconds,
                            samplingRate = samplingRate,
                            saveDispatcher = saveDispatcher,
                            currentWaveform = currentWaveform,
                            isPadsActive = isPadsActive,
                            saveForwardPeriod = saveForwardPeriod,
                            minimumSamplesToSave = minimumSamplesToSave,
                            exam = exam,
                            examDBService = examDBService,
                            lastSavedSampleId = lastSavedSampleId,
                        )
                    }
                    // saveForwardBody receives this same recordingState flow.
                    recordingState.value = InCardioRecordingState.RECORDING_FORWARD
                }
            }

            RecordCommand.StopRecording -> {
                val job = saveForwardJob.element
                // An active job is cancelled and awaited before the reference is cleared. In this
                // branch the collector does not change recordingState itself.
                if (job != null && job.isActive) {
                    saveForwardJob.element?.cancelAndJoin()
                    saveForwardJob.element = null
                    logger.d { "save forward job stopped" }
                } else {
                    saveForwardJob.element = null
                    // With no job, or one that has already ended, there is nothing to cancel, so
                    // only the reference and the state are reset.
                    recordingState.value =
                        InCardioRecordingState.IDLE
                    logger.d { "save forward job stopped" }
                }
            }

            RecordCommand.Finish -> {
                // Waits for the forward job to end but leaves the reference set, so later SaveBack
                // and StartRecording commands have no effect. A null reference makes this a no-op.
                saveForwardJob.element?.cancelAndJoin()
            }
        }
    }
}
