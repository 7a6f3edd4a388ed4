/*
 * Encodes temperature samples into stream files; DataStreamWriter handles the header and the
 * pieces.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import okio.BufferedSink
import vet.inpulse.core.client.persistence.streams.internal.DataStreamWriter
import vet.inpulse.core.models.streams.TempSample

/**
 * The default piece limit is 2 × 1024 × 1024 = 2,097,152 bytes.
 */
class TempStreamWriter(
    header: TempStreamHeader,
    folder: File,
    name: StreamId,
    maxPieceSizeBytes: Long =  1024 * 1024 * 2L
) : DataStreamWriter<TempStreamHeader, TempSample>(
    folder,
    name,
    header,
    TempStreamHeader.serializer(),
    maxPieceSizeBytes = maxPieceSizeBytes
) {
    /**
     * Writes a fixed 16-byte record whose field order TempStreamReader.readSample relies on.
     */
    override fun writeSampleToSink(sample: TempSample, sink: BufferedSink) {
        sink.writeLong(sample.timestamp)
        sink.writeFloat(sample.t1)
        sink.writeFloat(sample.t2)
    }
}
