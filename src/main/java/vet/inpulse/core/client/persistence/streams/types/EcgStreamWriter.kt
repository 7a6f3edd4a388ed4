/*
 * Writes ECG samples into a stream folder through DataStreamWriter, which gets the header and a
 * piece size limit that defaults to 1024 * 1024 * 2 = 2,097,152 bytes.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import okio.BufferedSink
import vet.inpulse.core.client.persistence.streams.internal.DataStreamWriter
import vet.inpulse.shared.all.models.EcgLeadData

class EcgStreamWriter(
    header: EcgStreamHeader,
    folder: File,
    name: StreamId,
    maxPieceSizeBytes: Long = 1024 * 1024 * 2
) : DataStreamWriter<EcgStreamHeader, EcgLeadData>(
    folder = folder,
    name = name,
    header = header,
    serializer = EcgStreamHeader.serializer(),
    maxPieceSizeBytes = maxPieceSizeBytes
) {

    /**
     * Passes header.channels as the float count, which matches the reader's sample size of
     * channels * 4 bytes.
     */
    override fun writeSampleToSink(sample: EcgLeadData, sink: BufferedSink) {
        sink.writeFloats(sample.array, 0, header.channels)
    }
}
