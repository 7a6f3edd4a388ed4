/*
 * Builds, on demand, the log message "connecting to" followed by the device's string form.
 */
package vet.inpulse.incardio.acquisition

import vet.inpulse.libcomm.core.device.types.Device

internal class ConnectingLog(private val device: Device): () -> String {
    override operator fun invoke(): String = "connecting to $device"
}
