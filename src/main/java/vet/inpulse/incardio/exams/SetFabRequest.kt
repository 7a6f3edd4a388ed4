/*
 * Starts a report request from the FAB, returning at once if the scope is no longer active.
 */
package vet.inpulse.incardio.exams

import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun ExamEditFragment.setFabRequest(scope: CoroutineScope) {
    if (!scope.isActive) return
    setFabLoading()

    // An overdue debt whose dialog was not dismissed routes to the debt dialog instead of
    // requesting.
    if (debtVm.checkOverdue() != null && !hasDismissedDebtDialog) {
        val action = ExamEditFragmentDirections.actionExamEditFragmentToPendingDebtDialogFragment()
        findNavController().navigate(action)
    } else {
        actuallyRequest()
    }
}
