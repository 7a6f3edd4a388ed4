/*
 * Supplies the save-forward start log text with the total milliseconds recorded so far.
 */
package vet.inpulse.incardio.core.acquisition

import kotlin.jvm.internal.Ref

private class SaveForwardStartingMessage(
  private val totalMillisecondsRecorded: Ref.LongRef,
) : () -> String {
  override fun invoke(): String = "[SAVE-FORWARD] starting to record  TotalRecorded: ${totalMillisecondsRecorded.element}"
}
