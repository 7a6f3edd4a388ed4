/*
 * Reads and writes a four-channel lead-off word in the same three-byte nibble layout as the
 * InCardio V3 converter, but with its own masks. The first encoded byte always carries 0xC0 in its
 * top bits.
 */
package vet.inpulse.libcomm.core.device.data.converters

import vet.inpulse.libcomm.core.device.data.EcgChannel
import vet.inpulse.libcomm.core.device.data.EcgLeadOff

internal object InMonitorXEcgLeadOffConverter {

    private val leadOffBits = mapOf(
        EcgChannel.RA to 6,
        EcgChannel.LA to 512,
        EcgChannel.LL to 1024,
        EcgChannel.V1 to 256,
    )

    fun fromDevice(deviceLeadOffData: ByteArray): EcgLeadOff {
        val b0 = deviceLeadOffData[0]
        val b1 = deviceLeadOffData[1]
        val b2 = deviceLeadOffData[2]

        // the 16-bit channel mask is: ((b0 & 0x0f) << 12) | ((b1 & 0xff) << 4) | ((b2 & 0xf0) >> 4)
        val bitmap = ((b0.toInt() and 0x0f shl 4) or (b1.toInt() and 0xf0 shr 4) shl 8) or
            (b1.toInt() and 0x0f shl 4) or
            (b2.toInt() and 0xf0 shr 4)
        // For example, bytes 0xC0, 0x60, 0x00 decode to 0x0600, so LA and LL read as off. The 0xC0
        // bits are masked away.
        return convertToEcgLeadOff(leadOffBits, bitmap)
    }

    fun toDevice(ecgLeadOff: EcgLeadOff): ByteArray {
        // RA's mask 6 lands in the last byte: 6 shl 4 gives 0x60, and the first two bytes are 0xC0
        // and 0x00.
        val deviceLeadOff = convertToDeviceLeadOff(leadOffBits, ecgLeadOff)

        return byteArrayOf(
            (0xC0 or (0xF000 and deviceLeadOff shr 12)).toByte(),
            (0x0FF0 and deviceLeadOff shr 4).toByte(),
            (0x000F and deviceLeadOff shl 4).toByte(),
        )
    }
}
