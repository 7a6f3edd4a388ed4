/*
 * Writes single-channel long samples through BaseDataStreamWriter, encoding each as 8 bytes so
 * that LongStreamReader can read them back.
 */
package vet.inpulse.core.client.persistence.streams.internal

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import kotlinx.serialization.KSerializer
import okio.BufferedSink
import vet.inpulse.core.client.persistence.streams.StreamHeader

/**
 * The default maxPieceSizeBytes of 2097152 bytes (2 MiB) is the size limit for each piece file.
 */
abstract class LongStreamWriter<Header : StreamHeader>(
    folder: File,
    name: StreamId,
    header: Header,
    val serializer: KSerializer<Header>,
    maxPieceSizeBytes: Long = 2097152L
) : BaseDataStreamWriter<Header, Long, LongArray>(
    folder, name, header, serializer, maxPieceSizeBytes
) {

    override fun getCollectionSize(collection: LongArray): Int {
        return collection.size
    }

    override fun getSampleFromCollection(collection: LongArray, index: Int): Long {
        return collection[index]
    }

    /**
     * okio writes the long as 8 big-endian bytes.
     */
    override fun writeSampleToSink(sample: Long, sink: BufferedSink) {
        sink.writeLong(sample)
    }

}
