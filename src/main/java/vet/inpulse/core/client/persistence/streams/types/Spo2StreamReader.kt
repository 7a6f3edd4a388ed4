/*
 * Reads SpO2 streams back from a folder by stream id, decoding each fixed-size record into a
 * Spo2Sample that has one channel, the sample value.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File

import vet.inpulse.core.client.persistence.streams.internal.DataStreamReader
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.streams.Spo2Sample

class Spo2StreamReader(folder: File, name: StreamId) : DataStreamReader<Spo2StreamHeader, Spo2Sample>(
    folder, name, Spo2StreamHeader.serializer()
) {
    override val headerType: Int
        get() = StreamDataType.SPO2_STREAM.headerTypeId

    override val numChannels: Int
        get() = 1
    /**
     * Twelve bytes per record: an 8-byte Long timestamp followed by a 4-byte Float value.
     */
    override val sampleSize: Int
        get() = 12
    override fun sampleToChannel(sample: Spo2Sample, channelIndex: Int): Float {
        return sample.value
    }

    /**
     * Read order must match Spo2StreamWriter: timestamp first, then value.
     */
    override fun readSample(): Spo2Sample {
        val t = reader.readLong()
        val value = reader.readFloat()
        return Spo2Sample(t, value)
    }
}
