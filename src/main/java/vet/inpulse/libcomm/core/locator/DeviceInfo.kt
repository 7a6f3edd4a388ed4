/*
 * Holds what a device reports: address, versions, type, and optional serial, name and battery.
 */
package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.device.DeviceType

data class DeviceInfo(
    val macAddress: String,
    val firmwareVersion: Int,
    val protocolVersion: Int,
    val deviceType: DeviceType,
    val serialNumber: String? = null,
    val friendlyName: String? = null,
    val batteryLevel: Int? = null,
)
