/*
 * Decodes temperature samples from stream files into TempSample values and exposes them as two
 * channels, using the shared header and framing logic in DataStreamReader.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import vet.inpulse.core.client.persistence.streams.internal.DataStreamReader
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.streams.TempSample

class TempStreamReader(
    folder: File,
    name: StreamId,
) : DataStreamReader<TempStreamHeader, TempSample>(
    folder, name,
    TempStreamHeader.serializer(),
) {
    override val headerType: Int
        get() = StreamDataType.TEMP_STREAM.headerTypeId
    /**
     * Each record is 16 bytes: an 8-byte timestamp followed by two 4-byte floats.
     */
    override val sampleSize: Int
        get() = 2 * Float.SIZE_BYTES + Long.SIZE_BYTES
    /**
     * Read order must match TempStreamWriter: timestamp, then t1, then t2.
     */
    override fun readSample(): TempSample = TempSample(
        reader.readLong(),
        reader.readFloat(),
        reader.readFloat(),
    )

    /**
     * Index 0 gives t1; any other index gives t2.
     */
    override fun sampleToChannel(
        sample: TempSample,
        channelIndex: Int,
    ): Float = if (channelIndex == 0) sample.t1 else sample.t2

    override val numChannels: Int get() = 2
}
