/*
 * Writes PpgFullSample records for a PPG stream through DataStreamWriter, using PpgStreamHeader
 * metadata and a default maxPieceSizeBytes of 2048 * 1024 bytes.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import okio.BufferedSink
import vet.inpulse.core.client.persistence.streams.PpgFullSample
import vet.inpulse.core.client.persistence.streams.internal.DataStreamWriter

class PpgFullStreamWriter(
    header: PpgStreamHeader,
    folder: File,
    name: StreamId,
    maxPieceSizeBytes: Long = 2048 * 1024 // 2MB
): DataStreamWriter<PpgStreamHeader, PpgFullSample>(folder, name, header, PpgStreamHeader.serializer(), maxPieceSizeBytes) {
    /**
     * The field order and widths here define the record that PpgFullStreamReader reads back: four
     * ints, then seven bytes, 23 bytes in all. Reordering either side corrupts decoding.
     */
    override fun writeSampleToSink(sample: PpgFullSample, sink: BufferedSink) {
        sink.writeInt(sample.red)
        sink.writeInt(sample.redLight)
        sink.writeInt(sample.infrared)
        sink.writeInt(sample.infraredLight)
        // writeByte keeps only the low 8 bits of each gain, LED and ambdac value.
        sink.writeByte(sample.gainRed1)
        sink.writeByte(sample.gainRed2)
        sink.writeByte(sample.ledRed)
        sink.writeByte(sample.gainIR1)
        sink.writeByte(sample.gainIR2)
        sink.writeByte(sample.ledIR)
        sink.writeByte(sample.ambdac)
    }
}
