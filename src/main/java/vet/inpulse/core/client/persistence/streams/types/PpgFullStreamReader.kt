/*
 * Decodes PPG stream records into PpgFullSample values. readSample consumes four ints and then
 * seven bytes, in the order PpgFullStreamWriter writes them. sampleToChannel exposes only the four
 * int fields, as channels 0 to 3.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import vet.inpulse.core.client.persistence.streams.PpgFullSample
import vet.inpulse.core.client.persistence.streams.internal.DataStreamReader
import vet.inpulse.core.models.model.StreamDataType

class PpgFullStreamReader(
    folder: File,
    name: StreamId
): DataStreamReader<PpgStreamHeader, PpgFullSample>(folder, name, PpgStreamHeader.serializer()) {
    override fun readSample(): PpgFullSample {
        return PpgFullSample(
            reader.readInt(),
            reader.readInt(),
            reader.readInt(),
            reader.readInt(),
            reader.readByte().toInt(),
            reader.readByte().toInt(),
            reader.readByte().toInt(),
            reader.readByte().toInt(),
            reader.readByte().toInt(),
            reader.readByte().toInt(),
            reader.readByte().toInt()
        )
    }

    /**
     * For example, channel index 2 yields infrared as a Float. Any index outside 0..3 throws,
     * which matches numChannels.
     */
    override fun sampleToChannel(sample: PpgFullSample, channelIndex: Int): Float {
        return when(channelIndex) {
            0 -> sample.red
            1 -> sample.redLight
            2 -> sample.infrared
            3 -> sample.infraredLight
            else -> throw IllegalArgumentException("Channel does not exist")
        }.toFloat()
    }


    override val numChannels: Int
        get() = 4

    override val headerType: Int
        get() = StreamDataType.PPG_STREAM.headerTypeId
    /**
     * Four 4-byte ints plus seven single bytes gives 4*4 + 7 = 23 bytes per record. This value
     * must stay in step with readSample.
     */
    override val sampleSize: Int
        get() = 23
}
