/*
 * Function object that dismisses the given alert dialog each time it is invoked.
 */
package vet.inpulse.incardio.acquisition

import androidx.appcompat.app.AlertDialog

internal class DismissExitDialogAction(private val dialog: AlertDialog): () -> Unit{
    operator override fun invoke() = dialog.dismiss()
}
