/*
 * Models how a Wi-Fi network authenticates; only the pre-shared-key variant carries a password and
 * a chosen mode.
 */
package vet.inpulse.libcomm.core.device.data

sealed class WifiAuth(open val mode: WifiAuthMode) {
    data object Open : WifiAuth(WifiAuthMode.Open)
    data class PreSharedKey(override val mode: WifiAuthMode, val password: String) : WifiAuth(mode)
    data object Wpa2Enterprise : WifiAuth(WifiAuthMode.Wpa2Enterprise)
}
