/*
 * Click handler that forwards the change to vet deletion. A non-Vet entity makes the cast throw.
 */
package vet.inpulse.incardio

import android.view.View

class SnackbarVetDeleteListener(
    private val mainActivity: MainActivity,
    private val entity: EntityChanged,
) : View.OnClickListener {
    override fun onClick(v: View) {
        mainActivity.onVetDeleted(entity as EntityChanged.Vet)
    }
}
