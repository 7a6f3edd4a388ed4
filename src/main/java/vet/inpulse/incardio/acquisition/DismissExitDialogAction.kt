package vet.inpulse.incardio.acquisition

import i.m_2

internal class DismissExitDialogAction(private val dialog: m_2): () -> Unit{
    /**
     * Holds the given dialog and dismisses it each time this is invoked.
     */
    operator override fun invoke() = dialog.dismiss()
}
