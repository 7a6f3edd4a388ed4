/*
 * Suspends for one second, then sets the shared popup state to Success with a fixed message.
 */
package vet.inpulse.android.devicepicker

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun WifiScreenPreviewDelayedSuccess(wifiState: MutableStateFlow<WifiPopupState>) {
    // If the calling coroutine is cancelled during this delay, the state is never changed.
    delay(1000)
    wifiState.value =
        WifiPopupState.Success(
            "Success",
            WifiScreenPreviewSuccessCallback,
        )
}
