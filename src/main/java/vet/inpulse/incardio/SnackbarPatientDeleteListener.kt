/*
 * Click handler that forwards the change to patient deletion. A non-Patient entity makes the cast
 * throw.
 */
package vet.inpulse.incardio

import android.view.View

class SnackbarPatientDeleteListener(
    private val mainActivity: MainActivity,
    private val entity: EntityChanged,
) : View.OnClickListener {
    override fun onClick(v: View) {
        mainActivity.onPatientDeleted(entity as EntityChanged.Patient)
    }
}
