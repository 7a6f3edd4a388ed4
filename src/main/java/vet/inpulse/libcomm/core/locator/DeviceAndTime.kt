/*
 * Pairs a located device with the epoch time of its location.
 */
package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.device.types.Device

data class DeviceAndTime(
    val device: Device,
    val locationEpochTime: Long
)
