/*
 * Routes vm.editingEnabled into EditingEnabledCollector; the Nothing return means collection ends
 * only through cancellation.
 */
package vet.inpulse.incardio.exams

private suspend fun ExamEditFragment.collectEditingEnabled(): Nothing =
    vm.editingEnabled.collect(EditingEnabledCollector(this))
