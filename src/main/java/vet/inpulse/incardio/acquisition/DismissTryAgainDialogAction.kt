package vet.inpulse.incardio.acquisition

import i.m_2

internal class DismissTryAgainDialogAction(private val dialog: m_2): () -> Unit {
    /**
     * Dismisses the captured dialog each time this is invoked, not just once.
     */
    override operator fun invoke() = dialog.dismiss()
}
