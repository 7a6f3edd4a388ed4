/*
 * Click handler that forwards the change to owner deletion. A non-Owner entity makes the cast
 * throw.
 */
package vet.inpulse.incardio

import android.view.View

class SnackbarOwnerDeleteListener(
    private val mainActivity: MainActivity,
    private val entity: EntityChanged,
) : View.OnClickListener {
    override fun onClick(v: View) {
        mainActivity.onOwnerDeleted(entity as EntityChanged.Owner)
    }
}
