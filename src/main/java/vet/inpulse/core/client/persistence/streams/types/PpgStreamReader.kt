/*
 * Reads PPG samples back from a stream folder. DataStreamReader decodes the header, and this class
 * turns each sample into two floats exposed as two channels.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import vet.inpulse.core.client.persistence.streams.internal.DataStreamReader
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.streams.PpgSample

class PpgStreamReader(folder: File, name: StreamId) : DataStreamReader<PpgStreamHeader, PpgSample>(folder, name, PpgStreamHeader.serializer()) {
    override val headerType: Int get() = StreamDataType.PPG_STREAM.headerTypeId
    /**
     * Fills the sample's array with two floats, matching the 8-byte sampleSize.
     */
    override fun readSample(): PpgSample = PpgSample().also { reader.readFloats(it.array, 0, 2) }
    /**
     * Channel 0 is red; every other index, out-of-range ones included, yields ir.
     */
    override fun sampleToChannel(sample: PpgSample, channelIndex: Int): Float = when (channelIndex) {
        0 -> sample.red
        else -> sample.ir
    }
    override val numChannels: Int get() = 2
    /**
     * Two 4-byte floats per sample.
     */
    override val sampleSize: Int get() = 8
}
