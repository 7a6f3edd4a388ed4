package vet.inpulse.core.client.persistence.streams.internal

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlinx.serialization.KSerializer
import okio.BufferedSink
import okio.buffer
import okio.sink
import vet.inpulse.core.client.persistence.streams.StreamHeader
import vet.inpulse.core.client.persistence.streams.controller.StreamId
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.streams.StreamDataHeader

/**
 * Implementation of a stream writer that handles writing to both the header and data
 * files of a stream.
 *
 * @property folder The folder where the stream is located.
 * @property name The name of the stream.
 * @property header The header of the stream.
 */
abstract class BaseDataStreamWriter<Header : StreamHeader, Sample, Collection>(
    val folder: File,
    val name: StreamId,
    header: Header,
    private val serializer: KSerializer<Header>,
    maxPieceSizeBytes: Long = SIZE_2MB,
) : Closeable {
    /**
     * Data goes into size-capped pieces, by default 2 MiB each.
     */
    private val streamSplitter = FileSplittingStreamWriter(folder, name.value, maxPieceSizeBytes)
    private val headerFile = File(folder, "$name.header")

    var header: Header = header
        private set

    private val writer: BufferedSink

    init {
        // An existing header means the stream already exists, and it is never overwritten.
        if (headerFile.exists()) throw IOException("Header file already exists: $name")
        // The header is written first, so the header file exists before any sample data.
        updateHeader(header)
        writer = streamSplitter.buffer()
    }

    override fun close() {
        writer.close()
    }

    /**
     * Creates a [StreamDataHeader] for this stream for use by the application.
     * @param recordId the unique identifier for the record this stream belongs to.
     * @param lastModified the last modified time of the header. Defaults to now in millis.
     */
    fun createDbHeader(
        recordId: UUID,
        lastModified: Long = System.currentTimeMillis(),
    ) = StreamDataHeader(
        recordId = recordId,
        streamType = header.type,
        streamId = name.value,
        size = getBytesWritten(),
        lastModified = lastModified,
    )

    fun getBytesWritten() = streamSplitter.bytesWritten

    fun getType(): StreamDataType = header.type

    /**
     * Rewrites the whole header file with the same layout the reader checks: magic, type id, then
     * JSON.
     */
    fun updateHeader(newHeader: Header) {
        headerFile.sink().buffer().use { sink ->
            sink.writeInt(MAGIC_NUMBER)
            // The type id comes from the current header, not from newHeader.
            sink.writeInt(getType().headerTypeId)
            // This sets modified on the caller's newHeader object before it is serialized.
            newHeader.modified = System.currentTimeMillis()
            writeHeaderToSink(newHeader, sink)
        }
        header = newHeader
    }

    private fun writeHeaderToSink(header: Header, sink: BufferedSink) {
        sink.writeUtf8(streamHeaderJson.encodeToString(serializer, header))
    }

    /**
     * Write a single float to the sink as the 4-byte int that backs it.
     */
    fun BufferedSink.writeFloat(f: Float) {
        // toBits keeps the exact bit pattern, including NaN payloads, so readFloat restores the
        // same value.
        writeInt(f.toBits())
    }

    /**
     * Writes an array of floats to the sink.
     */
    fun BufferedSink.writeFloats(floats: FloatArray) {
        writeFloats(floats, offset = 0, length = floats.size)
    }

    /**
     * Writes [length] floats from [floats] to the sink, starting
     * from the [offset] index.
     */
    fun BufferedSink.writeFloats(
        floats: FloatArray,
        offset: Int,
        length: Int
    ) {
        for (idx in offset until (offset + length)) {
            writeFloat(floats[idx])
        }
    }

    fun writeSample(sample: Sample): BaseDataStreamWriter<Header, Sample, Collection> {
        writeSampleToSink(sample, writer)
        // Flushing after every sample pushes the bytes into the piece files, where the piece sizes
        // and bytesWritten count them.
        writer.flush()
        return this
    }

    fun writeSamples(
        collection: Collection,
        offset: Int = 0,
        stride: Int = 1,
        length: Int = getCollectionSize(collection)
    ): BaseDataStreamWriter<Header, Sample, Collection> {
        // Reads element index * stride + offset. For example, offset 1, stride 2, length 3 writes
        // elements 1, 3 and 5. length counts samples written, not elements spanned.
        repeat(length) { index ->
            writeSampleToSink(getSampleFromCollection(collection, index * stride + offset), writer)
        }
        writer.flush()
        return this
    }

    fun writeSamples(
        collection: List<Sample>,
        offset: Int = 0,
        stride: Int = 1,
        length: Int = collection.size
    ): BaseDataStreamWriter<Header, Sample, Collection> {
        repeat(length) { index ->
            writeSampleToSink(collection[index * stride + offset], writer)
        }
        writer.flush()
        return this
    }

    abstract fun getCollectionSize(collection: Collection): Int

    abstract fun getSampleFromCollection(collection: Collection, index: Int): Sample

    abstract fun writeSampleToSink(sample: Sample, sink: BufferedSink)

}
