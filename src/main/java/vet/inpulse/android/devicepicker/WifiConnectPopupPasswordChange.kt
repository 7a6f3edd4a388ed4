/*
 * Text-change handler that writes each new input string into the shared password state.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.runtime.MutableState

internal class WifiConnectPopupPasswordChange(
    private val wifiPassword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        wifiPassword.value = it
    }
}
