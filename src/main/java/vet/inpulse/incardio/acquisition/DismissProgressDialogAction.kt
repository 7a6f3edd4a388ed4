/*
 * Wraps a progress dialog so that invoking this object dismisses it.
 */
package vet.inpulse.incardio.acquisition

import android.app.ProgressDialog

internal class DismissProgressDialogAction(private val dialog: ProgressDialog): () -> Unit {
    operator override fun invoke() {
        dialog.dismiss()
    }
}
