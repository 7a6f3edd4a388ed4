/*
 * Produces a log line that shows the received device info and how many bytes encode the packet
 * size.
 */
package vet.inpulse.libcomm.core.locator

internal class TryToBuildDeviceInfoLog(
    private val deviceInfo: DeviceInfo,
    private val numBytesForPacketSize: Int
    ) : (() -> String) {
    override fun invoke(): String {
        return "DeviceInfo from device: $deviceInfo   (using $numBytesForPacketSize bytes)"
    }
}
