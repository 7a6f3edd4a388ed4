/*
 * Function object that produces a log line naming the loaded utility frequency, and builds it only
 * when invoked.
 */
package vet.inpulse.incardio.acquisition

import vet.inpulse.core.models.utils.UtilityFrequency

internal class LoadedFrequencyLogMessage(
  private val loadedFreq: UtilityFrequency,
) : () -> String {
  override fun invoke(): String = "Loaded UtilityFrequency is $loadedFreq"
}
