/*
 * Click handler that forwards the change to establishment deletion. A non-Establishment entity
 * makes the cast throw.
 */
package vet.inpulse.incardio

import android.view.View

class SnackbarEstablishmentDeleteListener(
    private val mainActivity: MainActivity,
    private val entity: EntityChanged,
) : View.OnClickListener {
    override fun onClick(v: View) {
        mainActivity.onEstablishmentDeleted(entity as EntityChanged.Establishment)
    }
}
