/*
 * Supplies the save-back log text logged before deciding whether a chunk is appended to the
 * previous waveform or starts a new one.
 */
package vet.inpulse.incardio.core.acquisition

import kotlin.jvm.internal.Ref

internal class SaveBackWaveformCheckMessage(
  private val lastSavedSampleId: Ref.IntRef,
  private val firstSampleIdFromChunk: Int,
) : () -> String {
  override fun invoke(): String = ("[SAVE-BACK] checking if saveBack should append or create new waveform.   " +
      "lastSavedSampleId: ${lastSavedSampleId.element}   firstSampleIdFromChunk: $firstSampleIdFromChunk")
}
