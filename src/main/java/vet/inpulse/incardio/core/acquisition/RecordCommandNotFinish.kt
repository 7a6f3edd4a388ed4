/*
 * Suspending predicate that returns true for any RecordCommand other than Finish.
 */
package vet.inpulse.incardio.core.acquisition

private class RecordCommandNotFinish : suspend (RecordCommand) -> Boolean {
  override suspend operator fun invoke(command: RecordCommand): Boolean = command != RecordCommand.Finish
}
