package vet.inpulse.libcomm.core.util

import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException

object NetworkInterfaceUtils {
  /**
   * Returns a list of valid IPv4 interfaces on the device.
   * This method filters out:
   * - Interfaces that do not support multicast
   * - Interfaces that are not up
   * - Interfaces that do not have at least one Inet4Address
   *
   * @return A list of valid IPv4 interfaces on the device
   */
  @Throws(SocketException::class)
  fun getValidIPv4Interfaces(): List<NetworkInterface> {
    return NetworkInterface.getNetworkInterfaces().toList().filter {
      val isMulticast = it.supportsMulticast()
      val isUp = it.isUp

      // Interfaces carrying only IPv6 addresses are dropped here.
      val hasInet4Address = it.inetAddresses.toList().any { address ->
        address is Inet4Address
      }

      isMulticast && isUp && hasInet4Address
    }
  }

  /**
   * Returns the first IPv4 address of each of the given interfaces.
   * This method does not check if the interfaces are valid or not.
   * @receiver A list of interfaces to get IPv4 addresses from
   * @return A list of IPv4 addresses
   */
  fun List<NetworkInterface>.getIPv4Addresses(): List<Inet4Address> {
    // Interfaces without an IPv4 address are skipped, so the result can be shorter than the
    // receiver. filterIsInstance narrows InetAddress to Inet4Address.
    return mapNotNull { networkInterface ->
      networkInterface.inetAddresses.toList().find { it is Inet4Address }
    }.filterIsInstance<Inet4Address>()
  }
}
