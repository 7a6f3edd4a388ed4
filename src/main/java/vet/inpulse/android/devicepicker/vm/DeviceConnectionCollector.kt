package vet.inpulse.android.devicepicker.vm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.android.devicepicker.DevicePickerViewShowing
import vet.inpulse.android.devicepicker.IDevicePickerViewModel
import vet.inpulse.libcomm.core.device.friendlyName
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.libcomm.core.io.engine.ChannelStatus

/**
 * Called on every [ChannelStatus] it receives and performs the full disconnect cleanup:
 *  - tears down the device, cancels the scope, and resets all config state
 *  - transitions back to [DevicePickerViewShowing.Locator] and restarts scanning
 *  - emits a [IDevicePickerViewModel.Notification.DeviceDisconnected] notification with the disconnected
 *    device's friendly name (or type-derived fallback)
 */
internal class DeviceConnectionCollector(
    private val model: DevicePickerViewModel,
    private val device: Device,
    private val scope: CoroutineScope,
) : FlowCollector<ChannelStatus> {
    /**
     * The status is not inspected because the upstream filter passes only Error or Disconnected,
     * so any emission means full teardown.
     */
    override suspend fun emit(status: ChannelStatus) {
        // The reference is cleared before disconnecting, so the model no longer exposes this
        // device while teardown runs.
        model.connectedDevice = null
        device.disconnect()
        scope.cancel()
        model.resetConfigState()
        model.startLocating()
        model.showing.value = DevicePickerViewShowing.Locator
        // When the device has no friendly name, the name derived from its device type is used
        // instead.
        val deviceName = device.deviceInfo.friendlyName ?: device.deviceInfo.deviceType.friendlyName()
        model.notificationFlow.emit(IDevicePickerViewModel.Notification(IDevicePickerViewModel.Notification.DeviceDisconnected(deviceName)))
    }
}
