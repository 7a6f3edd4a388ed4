/*
 * Builds and shows alert dialogs for a BaseFragment from string resource IDs, and offers one-call
 * confirmation dialogs for deleting vets, owners, patients, exams and establishments. The generic
 * builder treats -1 as "not given" for each text, so only the parts supplied appear. The delete
 * helpers fill it with a Yes button that dismisses and then runs the callback, and a neutral
 * Cancel button that only dismisses. Since requireContext() is used, calls must happen while the
 * fragment is attached.
 */
package vet.inpulse.incardio.utils

import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.R

internal fun BaseFragment.showDialog(
    @StringRes title: Int = -1,
    @StringRes message: Int = -1,
    @StringRes positiveText: Int = -1,
    @StringRes negativeText: Int = -1,
    @StringRes neutralText: Int = -1,
    onPositiveClickListener: DialogInterface.OnClickListener? = null,
    onNegativeClickListener: DialogInterface.OnClickListener? = null,
    onNeutralClickListener: DialogInterface.OnClickListener? = null,
    onDismissListener: DialogInterface.OnDismissListener? = null,
    onCancelListener: DialogInterface.OnCancelListener? = null,
    cancelable: Boolean = true
) {
    // with returns the value of show(), the shown AlertDialog, which is then passed to disposeTo
    // with the fragment's disposables.
    with(AlertDialog.Builder(requireContext())) {
        // -1 marks an omitted field; for example, title = -1 leaves the dialog untitled.
        if (title != -1) {
            setTitle(title)
        }
        if (message != -1) {
            setMessage(message)
        }
        // A button appears only when its text is given; a listener passed without text is ignored.
        if (positiveText != -1) {
            setPositiveButton(positiveText, onPositiveClickListener)
        }
        if (negativeText != -1) {
            setNegativeButton(negativeText, onNegativeClickListener)
        }
        if (neutralText != -1) {
            setNeutralButton(neutralText, onNeutralClickListener)
        }
        setOnCancelListener(onCancelListener)
        setOnDismissListener(onDismissListener)
        setCancelable(cancelable)
        show()
    }.disposeTo(disposables)
}

private fun BaseFragment.showDeleteDialog(@StringRes title: Int, onDelete: () -> Unit) = showDialog(
    title = title,
    positiveText = R.string.yes,
    neutralText = R.string.cancel,
    onPositiveClickListener = DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
        // The dialog is dismissed first, so onDelete runs after it closes.
        onDelete()
    },
    onNeutralClickListener = DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
    }
)
fun BaseFragment.showDeleteVetDialog(onDelete: () -> Unit) = showDeleteDialog(R.string.delete_vet_q, onDelete)
fun BaseFragment.showDeleteOwnerDialog(onDelete: () -> Unit) = showDeleteDialog(R.string.delete_owner_q, onDelete)
fun BaseFragment.showDeletePatientDialog(onDelete: () -> Unit) = showDeleteDialog(R.string.delete_patient_q, onDelete)
fun BaseFragment.showDeleteExamDialog(onDelete: () -> Unit) = showDeleteDialog(R.string.delete_exam_q, onDelete)
fun BaseFragment.showDeleteEstablishmentDialog(onDelete: () -> Unit) = showDeleteDialog(R.string.delete_estab_q, onDelete)
