package vet.inpulse.libcomm.core.device.data

import java.net.Inet4Address

/**
 * Represents the IPv4 configuration of a device.
 *
 * @property ipv4 The device's IPv4 address on its local network.
 * @property netmask The network mask (subnet mask) associated with the [ipv4] address.
 * It defines the size of the local network segment the device belongs to.
 * @property gateway The IP address of the router or default gateway that connects
 * the device's local network to external networks.
 */
data class Ipv4Info(
    val ipv4: Inet4Address,
    val netmask: Inet4Address,
    val gateway: Inet4Address
)
