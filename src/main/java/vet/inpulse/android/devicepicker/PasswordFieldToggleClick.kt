/*
 * Click handler that flips a shared boolean state each time it is called.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.runtime.MutableState

internal class PasswordFieldToggleClick(
    private val isPasswordRevealed: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Reads and then writes the same state, so two calls bring back the original value.
        isPasswordRevealed.value = !isPasswordRevealed.value
    }
}
