/*
 * Wraps a device as a Function0 whose "Device found: ..." text is built only when invoked.
 */
package vet.inpulse.incardio.acquisition

import vet.inpulse.libcomm.core.device.types.Device

internal class DeviceFoundMessage(
    private val device: Device
) : Function0<String> {
    override fun invoke(): String = "Device found: $device"
}
