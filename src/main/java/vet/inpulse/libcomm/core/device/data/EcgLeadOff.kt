/*
 * Keeps ECG lead-off state as an integer bitmask, one bit per EcgChannel from its leadOffBitMask.
 * Values are built from channel lists or from per-device converters that decode raw bytes, then
 * checked per channel or as a whole.
 */
package vet.inpulse.libcomm.core.device.data

import vet.inpulse.libcomm.core.device.data.converters.AgileV2EcgLeadOffConverter
import vet.inpulse.libcomm.core.device.data.converters.InCardioLeadOffConverter
import vet.inpulse.libcomm.core.device.data.converters.InCardioV3EcgLeadOffConverter
import vet.inpulse.libcomm.core.device.data.converters.InMonitorBasicLeadOffConverter
import vet.inpulse.libcomm.core.device.data.converters.InMonitorXEcgLeadOffConverter

@JvmInline
value class EcgLeadOff(
    val leadOffBits: Int
) {
    /**
     * Masks are summed rather than ORed, so a repeated channel adds its mask twice; an empty list
     * gives zero, meaning no channel is off.
     */
    constructor(vararg channelsWithLeadOff: EcgChannel) : this(channelsWithLeadOff.sumOf { it.leadOffBitMask })

    constructor(channelsWithLeadOff: Iterable<EcgChannel>) : this(channelsWithLeadOff.sumOf { it.leadOffBitMask })

    fun isChannelOff(channel: EcgChannel): Boolean {
        return (leadOffBits and channel.leadOffBitMask) > 0
    }

    fun isAnyChannelOff(): Boolean {
        return leadOffBits > 0
    }

    override fun toString(): String = "EcgLeadOff(leadOffBits=$leadOffBits)"

    companion object {
        /**
         * Both are rebuilt on each access: ALL_ON has no bits set, and ALL_OFF sets every
         * channel's mask.
         */
        val ALL_ON: EcgLeadOff get() = EcgLeadOff()
        val ALL_OFF: EcgLeadOff get() = EcgLeadOff(EcgChannel.entries)

        /**
         * Sets a channel's bit when that channel is off in at least leadOffThreshold samples. For
         * example, with a threshold of 3, a channel off in 3 of 5 samples is set; a threshold of 0
         * sets every channel.
         */
        fun countLeadOffs(leadOffSamples: Iterable<EcgLeadOff>, leadOffThreshold: Int): EcgLeadOff {
            return EcgLeadOff(EcgChannel.entries.sumOf { channel ->
                val nLeadOffs = leadOffSamples.count { it.isChannelOff(channel) }
                if (nLeadOffs >= leadOffThreshold) channel.leadOffBitMask else 0
            })
        }

        fun fromInCardio(channelP: Byte, channelN: Byte): EcgLeadOff =
            InCardioLeadOffConverter.fromDevice(channelP, channelN)

        fun fromAgileV2(deviceLeadOffData: ByteArray) = AgileV2EcgLeadOffConverter.fromDevice(deviceLeadOffData)

        fun fromInMonitorX(deviceLeadOffData: ByteArray) = InMonitorXEcgLeadOffConverter.fromDevice(deviceLeadOffData)

        fun fromIncardioV3(deviceLeadOffData: ByteArray) = InCardioV3EcgLeadOffConverter.fromDevice(deviceLeadOffData)

        fun fromInMonitorBasic(deviceLeadOffData: Byte) = InMonitorBasicLeadOffConverter.fromDevice(deviceLeadOffData)
    }
}
