/*
 * Disconnects the device, then cancels the given coroutine scope.
 */
package vet.inpulse.android.devicepicker.vm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import vet.inpulse.libcomm.core.device.types.Device

class DeviceDisconnectAndCancel(
    private val device: Device,
    private val scope: CoroutineScope
) {
    suspend operator fun invoke() {
        device.disconnect()
        // Cancelling only after the disconnect returns keeps the cancellation from cutting that
        // suspending call short.
        scope.cancel()
    }
}
