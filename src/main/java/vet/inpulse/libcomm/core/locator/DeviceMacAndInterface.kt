package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.io.IOOperator

/**
 * A data class representing a device's MAC address and the interface used to connect to it.
 * @param mac The MAC address of the device.
 * @param iface The interface used to connect to the device.
 */
data class DeviceMacAndInterface(val mac: String, val iface: IOOperator.Interface)
