/*
 * Function object that dismisses the held alert dialog when invoked.
 */
package vet.inpulse.incardio.acquisition

import androidx.appcompat.app.AlertDialog

internal class DismissTryAgainDialogAction(private val dialog: AlertDialog): () -> Unit {
    override operator fun invoke() = dialog.dismiss()
}
