package vet.inpulse.core.client.persistence.streams.internal

import java.io.Closeable
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.KSerializer
import okio.BufferedSource
import okio.buffer
import okio.source
import vet.inpulse.core.client.persistence.streams.StreamHeader
import vet.inpulse.core.client.persistence.streams.controller.StreamId

abstract class BaseDataStreamReader<Header : StreamHeader, Sample, Collection>(
    val folder: File,
    val name: StreamId,
    private val serializer: KSerializer<Header>
) : Closeable {

    /**
     * The header file is named from name.value, with the ".header" extension.
     */
    private val headerFile = File(folder, "${name.value}.header")
    private val headerSource = headerFile.source().buffer()

    // Reads the sample data from the stream's pieces.
    var reader: BufferedSource

    /**
     * Header file layout: a 4-byte magic int, a 4-byte header type id, then JSON text up to end of
     * file. The file is read once, on first access, because headerSource is consumed by the read.
     */
    val header: Header by lazy {
        val magic = headerSource.readInt()
        if (magic != MAGIC_NUMBER) {
            throw IOException("header file is not a valid stream header")
        }
        val headerType = headerSource.readInt()
        if (headerType != this.headerType) {
            throw IOException("header file is not a valid stream header")
        }
        // The rest of the file after the two ints is taken as the JSON body.
        streamHeaderJson.decodeFromString(serializer, headerSource.readUtf8())
    }

    /**
     * Note that if there is no first piece, this will create it even though
     * the reported size of the file will be zero. Just keep that quirk in mind.
     */
    init {
        if (!headerFile.exists()) {
            throw IOException("header file does not exist")
        }
        // The first piece must exist before FileSplittingStreamReader opens the pieces.
        createFirstReaderPieceIfNecessary()
        reader = FileSplittingStreamReader(folder, name.value).buffer()
    }

    /**
     * There might not be an initial piece upon creation of the data stream, handle
     * that by creating it.
     */
    private fun createFirstReaderPieceIfNecessary() {
        File(folder, "$name.0").apply {
            if (!exists()) {
                if (!createNewFile()) {
                    throw IOException("Failed to create the first piece: ${this.name}")
                }
            }
        }
    }

    /**
     * Reopens the pieces so that reading restarts at the first sample.
     */
    private fun reset() {
        reader.close()
        reader = FileSplittingStreamReader(folder, name.value).buffer()
    }

    /*
        Throws an IOException if there is nothing left to read from the source.
     */
    fun checkExhausted() {
        if (reader.exhausted()) throw IOException("tried to read from exhausted source.")
    }

    override fun close() {
        headerSource.close()
        reader.close()
    }

    abstract val sampleSize: Int

    abstract val numChannels: Int

    /**
     * Integer division by sampleSize drops a trailing partial sample. For example, 1003 bytes with
     * sampleSize 8 gives 125 samples.
     */
    fun getTotalSamples(): Int {
        // Always read the stream size, so pieces written since the last call are counted.
        return FileSplittingPieceReader.getStreamSize(folder, name.value) / sampleSize
    }

    abstract fun createCollection(size: Int): Collection

    @Deprecated("This is not used (yet?)")
    abstract fun getCollectionSize(collection: Collection): Int
    abstract fun addSampleToCollection(sample: Sample, collection: Collection, index: Int)

    /**
     * Reads from the reader's current position, but the count covers the whole stream. Call it
     * before any samples have been consumed.
     */
    fun readAll(): Collection {
        val samples = getTotalSamples()
        val out = createCollection(samples)
        repeat(samples) {
            addSampleToCollection(readSample(), out, it)
        }
        return out
    }

    /**
     * The result is channel-major: channels[c][i] is channel c of sample i, and each array has
     * getTotalSamples() entries.
     */
    fun readAllChannels(): Array<FloatArray> {
        val samples = getTotalSamples()
        val numChannels = numChannels
        val channels = Array(numChannels) { FloatArray(samples) }
        repeat(samples) { sampleIndex ->
            val sample = readSample()
            repeat(numChannels) { channelIndex ->
                channels[channelIndex][sampleIndex] = sampleToChannel(sample, channelIndex)
            }
        }
        return channels
    }

    abstract fun sampleToChannel(sample: Sample, channelIndex: Int): Float

    abstract fun readSample(): Sample

    /**
     * The reader is reset on each collection, so every collector gets the stream from its start.
     */
    fun readAllFlow(): Flow<Sample> = flow {
        reset() // Reset the stream reader. This should restart at the beginning.
        while(!reader.exhausted()) {
            emit(readSample())
        }
    }

    abstract val headerType: Int

    /**
     * Utility function to read a single float from the source, reverses [BaseDataStreamWriter.writeFloat]
     * @return a single float sample
     */
    fun BufferedSource.readFloat(): Float {
        // Throws EOFException if fewer than 4 bytes remain. Reads the big-endian int written by
        // writeInt.
        this.require(4L)
        return Float.fromBits(readInt())
    }

    /**
     * Helper function that fills [dest] with floats read from this source.
     * @param dest an array of floats to fill with samples read from this source
     * @return the number of samples read from this source into the [dest] array
     */
    fun BufferedSource.readFloats(dest: FloatArray): Int {
        return readFloats(dest, offset = 0, length = dest.size)
    }

    /**
     * Helper function that writes [length] floats to [dest], starting from element [offset],
     * pulling the data from this source.
     * @param dest an array of floats to fill with samples read from this source
     * @param offset the starting index in [dest] where we will write the first piece
     * of data.
     * @param length the total number of floats to read from the source into the array.
     * If there is not enough capacity in the array considering [offset] and [length],
     * this operation will fail.
     * @return the number of samples read
     */
    fun BufferedSource.readFloats(
        dest: FloatArray,
        offset: Int,
        length: Int
    ): Int {
        // Stops early when the source runs out, so the return value can be less than length and
        // later dest slots stay untouched. An offset + length past dest.size throws once that
        // index is reached.
        var readIndex = 0
        for (i in offset until (offset + length)) {
            if (exhausted()) break
            dest[i] = readFloat()
            ++readIndex
        }
        return readIndex
    }
}
