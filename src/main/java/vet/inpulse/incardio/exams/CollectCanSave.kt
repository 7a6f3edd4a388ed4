/*
 * Feeds vm.canSave into CanSaveCollector and suspends until the collecting coroutine is cancelled.
 */
package vet.inpulse.incardio.exams

private suspend fun ExamEditFragment.collectCanSave(): Nothing =
    vm.canSave.collect(CanSaveCollector(this))
