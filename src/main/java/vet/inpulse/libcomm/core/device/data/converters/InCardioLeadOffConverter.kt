/*
 * Encodes lead-off for nine channels as a 16-bit word split into two bytes, high byte first. The
 * V3 converter reuses this mask map.
 */
package vet.inpulse.libcomm.core.device.data.converters

import vet.inpulse.libcomm.core.device.data.EcgChannel
import vet.inpulse.libcomm.core.device.data.EcgLeadOff

internal object InCardioLeadOffConverter {

    val leadOffBits = mapOf(
        EcgChannel.RA to 6,
        EcgChannel.LA to 512,
        EcgChannel.LL to 1024,
        EcgChannel.V1 to 32768,
        EcgChannel.V2 to 2048,
        EcgChannel.V3 to 4096,
        EcgChannel.V4 to 8192,
        EcgChannel.V5 to 16384,
        EcgChannel.V6 to 256,
    )

    fun fromDevice(channelP: Byte, channelN: Byte): EcgLeadOff {
        // channelN is masked with 0xFF so that its sign extension cannot spill into the high byte.
        return convertToEcgLeadOff(leadOffBits, (channelP.toInt() shl 8) or (channelN.toInt() and 0xFF))
    }

    fun toDevice(ecgLeadOff: EcgLeadOff): ByteArray {
        val deviceLeadOff = convertToDeviceLeadOff(leadOffBits, ecgLeadOff)
        // For example, LA and V1 off give 512 + 32768 = 0x8200, sent as 0x82 then 0x00.
        return byteArrayOf(
            (deviceLeadOff shr 8).toByte(),
            deviceLeadOff.toByte(),
        )
    }
}
