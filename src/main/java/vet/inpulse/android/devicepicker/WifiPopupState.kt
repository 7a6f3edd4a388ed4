package vet.inpulse.android.devicepicker

/**
 * networkName is null only for Idle; every other state passes a non-null name. Data-class equality
 * includes the callback lambdas, so a state rebuilt with a new lambda is unequal to the old one.
 */
sealed class WifiPopupState(open val networkName: String?) {

    /** Không hiện popup. */
    object Idle : WifiPopupState(null)

    /** Yêu cầu mật khẩu — ô nhập hiện ra popup. */
    data class Password(
        override val networkName: String,
        val onConfirm: (String) -> Unit,
    ) : WifiPopupState(networkName)

    /** Đã gửi mật khẩu, đang chờ kết nối. */
    data class Connecting(
        override val networkName: String,
        val onCancel: () -> Unit,
    ) : WifiPopupState(networkName)

    /** Kết nối thất bại — sai mật khẩu hoặc timeout. */
    data class Error(
        override val networkName: String,
        val error: ErrorType,
        val onDismiss: () -> Unit,
    ) : WifiPopupState(networkName) {
        enum class ErrorType { WrongPassword, Timeout }
    }

    /** Kết nối thành công. */
    data class Success(
        override val networkName: String,
        val onDismiss: () -> Unit,
    ) : WifiPopupState(networkName)

    /** Mạng đang kết nối → hỏi ngắt kết nối. */
    data class Disconnect(
        override val networkName: String,
        val onDisconnect: () -> Unit,
    ) : WifiPopupState(networkName)
}
