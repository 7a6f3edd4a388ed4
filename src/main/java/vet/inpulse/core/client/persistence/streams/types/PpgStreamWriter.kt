/*
 * Writes PPG samples to a stream folder through DataStreamWriter, which gets the header and a
 * piece size limit defaulting to 2 MiB, while this class writes each sample's bytes.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import okio.BufferedSink
import vet.inpulse.core.client.persistence.streams.internal.DataStreamWriter
import vet.inpulse.core.models.streams.PpgSample

class PpgStreamWriter(
    header: PpgStreamHeader,
    folder: File,
    name: StreamId,
    maxPieceSizeBytes: Long = 2 * 1024 * 1024
) : DataStreamWriter<PpgStreamHeader, PpgSample>(folder, name, header, PpgStreamHeader.serializer(), maxPieceSizeBytes) {
    override fun writeSampleToSink(sample: PpgSample, sink: BufferedSink) {
        // Writes the whole float array, which PpgStreamReader reads back as two floats per sample.
        sink.writeFloats(sample.array)
    }
}
