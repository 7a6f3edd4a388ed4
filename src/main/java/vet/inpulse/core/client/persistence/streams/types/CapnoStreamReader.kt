/*
 * Decodes stored Capno stream records through the generic DataStreamReader, which receives the
 * header serializer and uses the size, channel and per-sample hooks defined here.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File

import vet.inpulse.core.client.persistence.streams.internal.DataStreamReader
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.streams.CapnoSample

class CapnoStreamReader (
    folder: File,
    name: StreamId
) : DataStreamReader<CapnoStreamHeader, CapnoSample>(
    folder,
    name,
    CapnoStreamHeader.serializer()
) {
    override val headerType: Int
        get() = StreamDataType.CAPNO_STREAM.headerTypeId
    /**
     * An 8-byte timestamp plus three 4-byte ints gives 20 bytes, matching what readSample
     * consumes.
     */
    override val sampleSize: Int
        get() = 20
    override val numChannels: Int
        get() = 1
    /**
     * channelIndex is ignored, since etCO2 is the only channel.
     */
    override fun sampleToChannel(sample: CapnoSample, channelIndex: Int): Float {
        return sample.etCO2.toFloat()
    }

    override fun readSample(): CapnoSample {
        // Field order must match CapnoStreamWriter.writeSampleToSink.
        val timestamp = reader.readLong()
        val inspiredCO2 = reader.readInt()
        val etCO2 = reader.readInt()
        val respRate = reader.readInt()
        return CapnoSample(timestamp, inspiredCO2, etCO2, respRate)
    }
}
