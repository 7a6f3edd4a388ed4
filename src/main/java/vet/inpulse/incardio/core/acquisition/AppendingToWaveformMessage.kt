/*
 * Supplies the save-back log text for a chunk that is appended to the current waveform.
 */
package vet.inpulse.incardio.core.acquisition

import kotlin.jvm.internal.Ref

internal class AppendingToWaveformMessage(
  private val lastSavedSampleId: Ref.IntRef,
  private val firstSampleIdFromChunk: Int,
) : () -> String {
  /**
   * Reads the shared counter when invoked, not when constructed.
   */
  override fun invoke(): String = ("[SAVE-BACK] Appending to previous waveform.  " +
      "lastSavedSampleId: ${lastSavedSampleId.element}   firstSampleIdFromChunk: $firstSampleIdFromChunk")
}
