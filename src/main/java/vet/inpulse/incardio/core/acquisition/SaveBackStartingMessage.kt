/*
 * Supplies the log text for the start of save-back, showing the total recorded and the displayed
 * time as read when the text is built.
 */
package vet.inpulse.incardio.core.acquisition

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow

private class SaveBackStartingMessage(
  private val totalMillisecondsRecorded: Ref.LongRef,
  private val displayedTimeRecordedInMilliseconds: MutableStateFlow<Long>,
) : () -> String {
  override fun invoke(): String =
    "starting to save back.   totalRecorded: ${totalMillisecondsRecorded.element}     displayed: ${displayedTimeRecordedInMilliseconds.value}"
}
