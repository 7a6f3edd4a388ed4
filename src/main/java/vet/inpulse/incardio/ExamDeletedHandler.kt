/*
 * Restores a deleted exam header through examDb on the IO dispatcher. A failure opens an error
 * dialog whose action calls onExamDeleted with the same change, and success posts a saved event
 * and shows a snackbar.
 */
package vet.inpulse.incardio

import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vet.inpulse.incardio.utils.Event
import vet.inpulse.incardio.utils.showErrorDialog

internal suspend fun MainActivity.handleExamDeleted(exam: EntityChanged.Exam) {
    val result = runCatching {
        withContext(Dispatchers.IO) {
            exam.exam.isDeleted = false
            changesVm.examDb.saveExamHeader(exam.exam)
        }
    }

    result.exceptionOrNull()?.let {
        showErrorDialog(
            this@handleExamDeleted,
            getString(R.string.db_error),
            it.localizedMessage ?: "",
        ) { onExamDeleted(exam) }
    }

    // This is reached only when no exception was caught, so the dialog and the snackbar never both
    // appear.
    if (result.isSuccess) {
        changesVm.saved.postValue(Event(EntityChanged.Exam(exam.exam)))
        Snackbar.make(
            binding.coordinatorLayout,
            getString(R.string.exam_restored),
            Snackbar.LENGTH_SHORT
        ).show()
    }
}
