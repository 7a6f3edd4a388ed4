package vet.inpulse.android.devicepicker

/**
 * Plain value holder; nothing here checks that wifiBars is in range.
 */
data class WifiNetworkItemModel(
    val name: String,
    val wifiBars: Int,
    /** true → mạng có mật khẩu; false → open. */
    val locked: Boolean,
    /** true → đã kết nối tới mạng này. */
    val connected: Boolean,
)
