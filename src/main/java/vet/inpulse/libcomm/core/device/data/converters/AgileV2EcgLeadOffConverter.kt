/*
 * Converts lead-off state between EcgLeadOff and a three-byte device payload. Only the first byte
 * carries channel flags, for RA, LA and LL.
 */
package vet.inpulse.libcomm.core.device.data.converters

import vet.inpulse.libcomm.core.device.data.EcgChannel
import vet.inpulse.libcomm.core.device.data.EcgLeadOff

internal object AgileV2EcgLeadOffConverter {

    private val leadOffBits = mapOf(
        EcgChannel.RA to 10,
        EcgChannel.LA to 1,
        EcgChannel.LL to 4,
    )

    fun fromDevice(deviceLeadOffData: ByteArray): EcgLeadOff {
        return convertToEcgLeadOff(leadOffBits, deviceLeadOffData[0].toInt())
    }

    fun toDevice(ecgLeadOff: EcgLeadOff): ByteArray {
        // Masking with 0xCF clears bits 4 and 5 of the flag byte. The two trailing zero bytes pad
        // the payload to three bytes.
        return byteArrayOf(
            ((convertToDeviceLeadOff(leadOffBits, ecgLeadOff) and 0xCF).toByte()),
            0,
            0,
        )
    }
}
