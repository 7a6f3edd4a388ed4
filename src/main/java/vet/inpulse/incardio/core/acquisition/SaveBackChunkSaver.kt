/*
 * Saves one buffered chunk of ECG samples during save-back and returns the Int from the shared
 * persistence helper. It compares the shared lastSavedSampleId with the chunk's first sample id to
 * decide whether the chunk continues the current waveform or starts a new one. The current
 * waveform, counters and displayed time live in mutable references that are handed to the helper.
 */
package vet.inpulse.incardio.core.acquisition

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.Clock
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.Waveform
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.shared.all.utils.collections.fromIndex

private class SaveBackChunkSaver(
  private val data: List<EcgData>,
  private val lastSavedSampleId: Ref.IntRef,
  private val currentWaveform: Ref.ObjectRef<Waveform?>,
  private val samplingRate: Float,
  private val clock: Clock,
  private val isPadsActive: StateFlow<Boolean>,
  private val minimumSamplesToSave: Int,
  private val exam: Exam,
  private val examDBService: ExamDBService,
  private val totalMillisecondsRecorded: Ref.LongRef,
  private val displayedTimeRecordedInMilliseconds: MutableStateFlow<Long>,
) : suspend (CoroutineScope) -> Int {
  override suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: CoroutineScope): Int {
    // An empty chunk saves nothing and returns 0, before any logging.
    val firstSampleIdFromChunk = data.firstOrNull()?.sampleId ?: return 0
    logger.v(SaveBackWaveformCheckMessage(lastSavedSampleId, firstSampleIdFromChunk))

    return if (SetupPersistenceHelpers.shouldAppendToPreviousWaveform(lastSavedSampleId, firstSampleIdFromChunk)) {
      // Skip the samples of this chunk that were already saved
      val chunkToSave = data.fromIndex((lastSavedSampleId.element - firstSampleIdFromChunk + 1).coerceAtLeast(0))
      logger.v(AppendingToWaveformMessage(lastSavedSampleId, firstSampleIdFromChunk))
      SetupPersistenceHelpers.saveSamplesAndUpdateState(
        currentWaveform,
        minimumSamplesToSave,
        exam,
        examDBService,
        isPadsActive,
        lastSavedSampleId,
        samplingRate,
        totalMillisecondsRecorded,
        displayedTimeRecordedInMilliseconds,
        chunkToSave,
      )
    } else {
      // Otherwise a new waveform is started with the current time and the pads state at this
      // moment. The sampling rate is truncated to an integer.
      val newWaveform = Waveform(samplingRate.toInt(), nowAsJavaCalendar(clock), isPadsActive.value)
      logger.v(CreatingWaveformMessage(newWaveform))
      // Stored in the shared reference before saving, so the helper call below gets the new
      // waveform instead of the previous one.
      currentWaveform.element = newWaveform
      SetupPersistenceHelpers.saveSamplesAndUpdateState(
        currentWaveform,
        minimumSamplesToSave,
        exam,
        examDBService,
        isPadsActive,
        lastSavedSampleId,
        samplingRate,
        totalMillisecondsRecorded,
        displayedTimeRecordedInMilliseconds,
        data,
      )
    }
  }
}
