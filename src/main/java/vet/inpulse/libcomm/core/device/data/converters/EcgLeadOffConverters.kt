/*
 * Shared helpers turn an EcgLeadOff into a device bit word, and back, through a per-device map
 * from channel to mask. Thin extensions hand an EcgLeadOff to one device's converter and either
 * return its bytes or write them to an okio sink.
 */
package vet.inpulse.libcomm.core.device.data.converters

import okio.BufferedSink
import vet.inpulse.libcomm.core.device.data.EcgChannel
import vet.inpulse.libcomm.core.device.data.EcgLeadOff

/**
 * Adds the mask of each channel that is off. In every map shown the masks share no bits, so the
 * sum equals a bitwise OR. An empty map yields 0.
 */
internal fun convertToDeviceLeadOff(
    map: Map<EcgChannel, Int>,
    ecgLeadOff: EcgLeadOff,
): Int {
    return map.map { (channel, mask) -> if (ecgLeadOff.isChannelOff(channel)) mask else 0 }.sum()
}

/**
 * A channel counts as off when any bit of its mask is set. With RA mapped to 6, a device word of 4
 * gives 4 and 6 = 4, so RA is off.
 */
internal fun convertToEcgLeadOff(
    map: Map<EcgChannel, Int>,
    deviceLeadOffBits: Int,
): EcgLeadOff {
    return EcgLeadOff(
        map.map { (channel, mask) ->
            if (deviceLeadOffBits and mask > 0) channel.leadOffBitMask else 0
        }.sum()
    )
}

internal fun EcgLeadOff.toInCardioLeadOff(sink: BufferedSink) {
    sink.write(InCardioLeadOffConverter.toDevice(this))
}

internal fun EcgLeadOff.toInMonitorXLeadOff(sink: BufferedSink) {
    sink.write(InMonitorXEcgLeadOffConverter.toDevice(this))
}

internal fun EcgLeadOff.toInMonitorXLeadOff(): ByteArray = InMonitorXEcgLeadOffConverter.toDevice(this)

internal fun EcgLeadOff.toInMonitorBasicLeadOff(): Byte = InMonitorBasicLeadOffConverter.toDevice(this)

internal fun EcgLeadOff.toAgileV2LeadOff(sink: BufferedSink) {
    sink.write(AgileV2EcgLeadOffConverter.toDevice(this))
}
