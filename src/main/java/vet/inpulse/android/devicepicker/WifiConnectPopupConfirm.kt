/*
 * Confirm handler that hands the current password text to the popup state's confirm callback.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.runtime.MutableState

internal class WifiConnectPopupConfirm(
    private val state: WifiPopupState,
    private val wifiPassword: MutableState<String>,
) : () -> Unit {
    /**
     * The cast needs the Password state, and any other popup state throws ClassCastException.
     */
    override fun invoke() {
        (state as WifiPopupState.Password).onConfirm(wifiPassword.value)
    }
}
