/*
 * Builds the device label on the acquisition screen from a flow of devices: no device clears the
 * text, otherwise the device type's readable name is shown, wrapped after the device's own
 * friendly name when it has one.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.device.friendlyName
import vet.inpulse.libcomm.core.device.types.Device

internal class DeviceNameCollector(val activity: AcquisitionActivity) : FlowCollector<Device?> {
    override suspend fun emit(value: Device?) {
        if (value == null) {
            activity.binding.deviceNameAndType.text = ""
        } else {
            val sb = StringBuilder()
            val deviceFriendlyName = value.deviceInfo.friendlyName
            // With a friendly name A and a type name B the label becomes "A (B)"; without a
            // friendly name it is just "B", because both the opening and closing parenthesis
            // depend on the same null check.
            if (deviceFriendlyName != null) {
                sb.append(deviceFriendlyName)
                sb.append(" (")
            }
            sb.append(value.deviceInfo.deviceType.friendlyName())
            if (deviceFriendlyName != null) {
                sb.append(")")
            }
            activity.binding.deviceNameAndType.text = sb.toString()
        }
    }
}
