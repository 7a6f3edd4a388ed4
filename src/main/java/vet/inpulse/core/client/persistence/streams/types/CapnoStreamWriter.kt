/*
 * Encodes Capno samples into a stream through the generic DataStreamWriter, which receives the
 * header, its serializer and maxPieceSizeBytes (default 2 * 1024 * 1024 = 2,097,152 bytes).
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File

import okio.BufferedSink

import vet.inpulse.core.client.persistence.streams.internal.DataStreamWriter
import vet.inpulse.core.models.streams.CapnoSample

class CapnoStreamWriter (
    header: CapnoStreamHeader,
    folder: File,
    name: StreamId,
    maxPieceSizeBytes: Long = 2 * 1024 * 1024
) : DataStreamWriter<CapnoStreamHeader, CapnoSample>(
    folder,
    name,
    header,
    CapnoStreamHeader.serializer(),
    maxPieceSizeBytes,
) {

    /**
     * Writes 20 bytes per sample, big-endian as okio's BufferedSink writes them, in the same order
     * CapnoStreamReader.readSample reads them back.
     */
    override fun writeSampleToSink(sample: CapnoSample, sink: BufferedSink) {
        sink.writeLong(sample.timestamp)
        sink.writeInt(sample.inspiredCO2)
        sink.writeInt(sample.etCO2)
        sink.writeInt(sample.respRate)
    }
}
