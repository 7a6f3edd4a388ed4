/*
 * Reloads the exam data, but only after the view model has loaded it at least once.
 */
package vet.inpulse.incardio.exams

private suspend fun ExamEditFragment.reloadExamDataIfLoaded() {
    if (vm.loadedAtLeastOnce.value) {
        vm.reloadData()
    }
}
