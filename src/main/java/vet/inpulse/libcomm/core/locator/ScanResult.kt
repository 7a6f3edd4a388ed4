package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.libcomm.core.io.IOOperator

/**
 * Represents the result of a scan operation.
 */
sealed class ScanResult {
    /**
     * Scanner returned a full Device object
     */
    data class Complete(val device: Device) : ScanResult()

    /**
     * Scanner returned a DeviceInterfaceInfo object
     */
    data class Partial(
        val ioOperator: IOOperator,
        val info: DeviceInterfaceInfo
    ) : ScanResult()
}
