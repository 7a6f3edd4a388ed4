/*
 * Supplies the save-forward log text with the added delta and the displayed total, read when the
 * text is built.
 */
package vet.inpulse.incardio.core.acquisition

import kotlinx.coroutines.flow.MutableStateFlow

internal class SaveForwardDisplayTimeMessage(
  private val timeDelta: Long,
  private val displayedTimeRecordedInMilliseconds: MutableStateFlow<Long>,
) : () -> String {
  override fun invoke(): String =
    "[SAVE-FORWARD] updating displayTime ---> delta: $timeDelta     total: ${displayedTimeRecordedInMilliseconds.value}"
}
