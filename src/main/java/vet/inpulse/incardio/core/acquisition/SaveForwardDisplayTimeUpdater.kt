/*
 * Collects millisecond deltas, adds each one to the displayed recorded time, then logs the new
 * total at verbose level.
 */
package vet.inpulse.incardio.core.acquisition

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import vet.inpulse.shared.all.log.verbose

private class SaveForwardDisplayTimeUpdater(
  private val displayedTimeRecordedInMilliseconds: MutableStateFlow<Long>,
) : FlowCollector<Long> {
  override suspend fun emit(value: Long) {
    // For example, a displayed 1000 and an emitted 250 leave 1250.
    displayedTimeRecordedInMilliseconds.value += value
    logger.verbose { SaveForwardDisplayTimeMessage(value, displayedTimeRecordedInMilliseconds)() }
  }
}
