/*
 * Reads ECG samples back from a stream folder by supplying ECG specifics to DataStreamReader: the
 * header is decoded with EcgStreamHeader's serializer, and each sample holds one float per
 * channel.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import vet.inpulse.core.client.persistence.streams.internal.DataStreamReader
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.shared.all.models.EcgLeadData

class EcgStreamReader(
    folder: File,
    name: StreamId,
) : DataStreamReader<EcgStreamHeader, EcgLeadData>(
    folder = folder,
    name = name,
    serializer = EcgStreamHeader.serializer()
) {

    override val headerType: Int get() = StreamDataType.ECG_STREAM.headerTypeId
    override val numChannels: Int get() = header.channels
    // Each channel is stored as a 4-byte float
    override val sampleSize get() = header.channels * 4

    /**
     * A new array is allocated for every sample, so each returned EcgLeadData has its own storage;
     * with 3 channels one call reads 12 bytes.
     */
    override fun readSample() = EcgLeadData(FloatArray(header.channels).also { reader.readFloats(it) })

    override fun sampleToChannel(sample: EcgLeadData, channelIndex: Int)
            = sample[channelIndex]
}
