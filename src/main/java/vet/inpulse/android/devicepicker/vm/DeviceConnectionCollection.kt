package vet.inpulse.android.devicepicker.vm

import kotlinx.coroutines.CoroutineScope
import vet.inpulse.libcomm.core.device.types.Device

/**
 * Collects connection-status events from [device] and runs the disconnect [DeviceConnectionCollector], passing
 * [scope] so it can be cancelled on teardown.
 */
internal suspend fun collectDeviceConnection(
    device: Device,
    model: DevicePickerViewModel,
    scope: CoroutineScope,
) {
    // This suspends for as long as the status flow runs. Every Error or Disconnected event runs
    // the full teardown again.
    ErrorOrDisconnectedFlow(device.connectionStatus())
        .collect(DeviceConnectionCollector(model, device, scope))
}
