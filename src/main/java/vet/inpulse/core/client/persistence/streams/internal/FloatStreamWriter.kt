/*
 * Writes single-channel float samples through BaseDataStreamWriter, encoding each as 4 bytes so
 * that FloatStreamReader can read them back.
 */
package vet.inpulse.core.client.persistence.streams.internal

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import kotlinx.serialization.KSerializer
import okio.BufferedSink
import vet.inpulse.core.client.persistence.streams.StreamHeader

/**
 * The default maxPieceSizeBytes of 2097152 bytes (2 MiB) is passed to the base writer as the size
 * limit for each piece file.
 */
abstract class FloatStreamWriter<Header : StreamHeader>(
    folder: File,
    name: StreamId,
    header: Header,
    serializer: KSerializer<Header>,
    maxPieceSizeBytes: Long = 2097152L
) : BaseDataStreamWriter<Header, Float, FloatArray>(
    folder, name, header, serializer, maxPieceSizeBytes
) {

    override fun getCollectionSize(collection: FloatArray): Int {
        return collection.size
    }

    override fun getSampleFromCollection(collection: FloatArray, index: Int): Float {
        return collection[index]
    }

    /**
     * okio writes the float's IEEE 754 bits as a big-endian 4-byte int.
     */
    override fun writeSampleToSink(sample: Float, sink: BufferedSink) {
        sink.writeFloat(sample)
    }

}
