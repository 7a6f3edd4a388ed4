/*
 * Adapts the outer flow of gap-separated ECG windows into save work, one window at a time. For
 * each window it runs a `SaveWindowsBlock` on the save dispatcher and passes along every setting
 * and shared `Ref` it was built with. Because the same `Ref` objects and state flows go into every
 * block, counters such as the last saved sample id and the total recorded time carry over from one
 * window to the next.
 */
package vet.inpulse.incardio.core.acquisition

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlin.jvm.internal.Ref
import kotlin.time.TimeSource
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.Waveform
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.libcomm.core.device.data.EcgData

/**
 * Collects the windows of [EcgData] split on sample gaps and saves each
 * window on [saveDispatcher].
 */
internal class SaveForwardWindowCollector(
    private val saveDispatcher: CoroutineDispatcher,
    private val currentWaveform: Ref.ObjectRef<Waveform>,
    private val samplingRate: Float,
    private val clock: Clock,
    private val isPadsActive: StateFlow<Boolean>,
    private val saveForwardPeriod: Long,
    private val bufferSize: Int,
    private val saveForwardInitialDelay: Long,
    private val timeSource: TimeSource.WithComparableMarks,
    private val minimumSamplesToSave: Int,
    private val exam: Exam,
    private val examDBService: ExamDBService,
    private val lastSavedSampleId: Ref.IntRef,
    private val totalMillisecondsRecorded: Ref.LongRef,
    private val displayedTimeRecordedInMilliseconds: MutableStateFlow<Long>,
): FlowCollector<Flow<EcgData>> {
    /**
     * Called once per window emitted upstream; the emitter does not move on until this call
     * returns.
     */
    override suspend fun emit(value: Flow<EcgData>) {
        // `withContext` suspends until the block finishes on `saveDispatcher`. This keeps windows
        // strictly sequential, so two windows never update the shared counters at the same time.
        withContext(
            saveDispatcher,
            SaveWindowsBlock(
                currentWaveform = currentWaveform,
                samplingRate = samplingRate,
                clock = clock,
                isPadsActive = isPadsActive,
                timeWindowedEcgData = value,
                saveForwardPeriod = saveForwardPeriod,
                bufferSize = bufferSize,
                saveForwardInitialDelay = saveForwardInitialDelay,
                timeSource = timeSource,
                minimumSamplesToSave = minimumSamplesToSave,
                exam = exam,
                examDBService = examDBService,
                lastSavedSampleId = lastSavedSampleId,
                totalMillisecondsRecorded = totalMillisecondsRecorded,
                displayedTimeRecordedInMilliseconds = displayedTimeRecordedInMilliseconds
            ),
        )
    }

}
