/*
 * Click handler that forwards the change to exam deletion. A non-Exam entity makes the cast throw.
 */
package vet.inpulse.incardio

import android.view.View

class SnackbarExamDeleteListener(
    private val mainActivity: MainActivity,
    private val entity: EntityChanged,
) : View.OnClickListener {
    override fun onClick(v: View) {
        mainActivity.onExamDeleted(entity as EntityChanged.Exam)
    }
}
