/*
 * Packs the shared nine-channel word into three bytes: top nibble in the low half of the first
 * byte, middle byte whole, low nibble in the high half of the third. Decoding rebuilds two bytes
 * and passes them to the two-byte converter.
 */
package vet.inpulse.libcomm.core.device.data.converters

import vet.inpulse.libcomm.core.device.data.EcgLeadOff

internal object InCardioV3EcgLeadOffConverter {
    fun fromDevice(deviceLeadOffData: ByteArray): EcgLeadOff {
        val b0 = deviceLeadOffData[0]
        val b1 = deviceLeadOffData[1]
        val b2 = deviceLeadOffData[2]

        // The 0xC0 set on encode falls outside the 0x0F mask and is dropped here.
        val channelP = ((b0.toInt() and 0x0F shl 4) or (b1.toInt() and 0xF0 shr 4)).toByte()
        val channelN = ((b2.toInt() and 0xF0 shr 4) or (b1.toInt() and 0x0F shl 4)).toByte()
        return InCardioLeadOffConverter.fromDevice(channelP, channelN)
    }

    fun toDevice(ecgLeadOff: EcgLeadOff): ByteArray {
        val deviceLeadOff = convertToDeviceLeadOff(InCardioLeadOffConverter.leadOffBits, ecgLeadOff)

        // For example, V1 alone (0x8000) encodes as 0xC8, 0x00, 0x00.
        return byteArrayOf(
            (0xC0 or (0xF000 and deviceLeadOff shr 12)).toByte(),
            (0x0FF0 and deviceLeadOff shr 4).toByte(),
            (0x000F and deviceLeadOff shl 4).toByte(),
        )
    }
}
