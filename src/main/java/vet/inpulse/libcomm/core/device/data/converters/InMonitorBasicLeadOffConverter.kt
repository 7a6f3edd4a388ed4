/*
 * Maps RA, LA, LL and V1 onto a single status byte and back. RA occupies two bits, 0x06, and
 * either bit marks it off when decoding.
 */
package vet.inpulse.libcomm.core.device.data.converters

import vet.inpulse.libcomm.core.device.data.EcgChannel
import vet.inpulse.libcomm.core.device.data.EcgLeadOff

internal object InMonitorBasicLeadOffConverter {

    private val leadOffBits = mapOf(
        EcgChannel.RA to 0x06,
        EcgChannel.LA to 0x20,
        EcgChannel.LL to 0x40,
        EcgChannel.V1 to 0x10,
    )

    fun fromDevice(deviceLeadOffData: Byte): EcgLeadOff {
        return convertToEcgLeadOff(leadOffBits, deviceLeadOffData.toInt())
    }

    fun toDevice(ecgLeadOff: EcgLeadOff): Byte {
        // toByte keeps the low eight bits, which hold every mask here.
        return convertToDeviceLeadOff(leadOffBits, ecgLeadOff).toByte()
    }
}
