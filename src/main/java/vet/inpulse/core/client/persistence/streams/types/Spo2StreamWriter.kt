/*
 * Writes SpO2 samples as fixed 12-byte records, timestamp then value, which Spo2StreamReader
 * decodes in the same order.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File

import okio.BufferedSink

import vet.inpulse.core.client.persistence.streams.internal.DataStreamWriter
import vet.inpulse.core.models.streams.Spo2Sample

class Spo2StreamWriter(
    header: Spo2StreamHeader,
    folder: File,
    name: StreamId,
    maxPieceSizeBytes: Long = 2097152L,
) : DataStreamWriter<Spo2StreamHeader, Spo2Sample>(folder, name, header, Spo2StreamHeader.serializer(), maxPieceSizeBytes) {
    override fun writeSampleToSink(sample: Spo2Sample, sink: BufferedSink) {
        sink.writeLong(sample.timestamp)
        sink.writeFloat(sample.value)
    }
}
