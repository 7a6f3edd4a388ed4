/*
 * USB vendor ids that DeviceType checks a device's vendor id against.
 */
package vet.inpulse.libcomm.core.device

object MicrocontrollerUsbVids {

    // Microchip boards
    const val MICROCHIP = 0x04D8

    const val TEXAS = 0x2047
}
