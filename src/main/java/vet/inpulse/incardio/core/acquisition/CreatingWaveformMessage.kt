/*
 * Supplies the save-back log text reporting the start time of a newly created waveform.
 */
package vet.inpulse.incardio.core.acquisition

import vet.inpulse.incardio.core.entity.exam.Waveform

internal class CreatingWaveformMessage(
  private val waveform: Waveform,
) : () -> String {
  override fun invoke(): String = "[SAVE-BACK] creating waveform with start time: ${waveform.startTime}"
}
