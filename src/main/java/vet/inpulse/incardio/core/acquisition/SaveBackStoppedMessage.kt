/*
 * Supplies the log text for the end of save-back, pairing the total recorded milliseconds with the
 * displayed time, both read when invoked.
 */
package vet.inpulse.incardio.core.acquisition

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow

private class SaveBackStoppedMessage(
  private val totalMillisecondsRecorded: Ref.LongRef,
  private val displayedTimeRecordedInMilliseconds: MutableStateFlow<Long>,
) : () -> String {
  override fun invoke(): String =
    "stopped saving back.   totalRecorded: ${totalMillisecondsRecorded.element}     displayed: ${displayedTimeRecordedInMilliseconds.value}"
}
