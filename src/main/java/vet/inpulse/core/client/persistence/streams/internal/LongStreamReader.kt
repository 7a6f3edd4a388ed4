/*
 * Reads a single-channel stream of 8-byte long samples through BaseDataStreamReader. It supplies
 * long decoding and LongArray storage, and subclasses fix the header type.
 */
package vet.inpulse.core.client.persistence.streams.internal

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import kotlinx.serialization.KSerializer
import vet.inpulse.core.client.persistence.streams.StreamHeader

abstract class LongStreamReader<H : StreamHeader>(
    folder: File,
    name: StreamId,
    //Sealed to avoid creating subclasses outside this file.
    serializer: KSerializer<H>
) : BaseDataStreamReader<H, Long, LongArray>(folder, name, serializer) {

    override val numChannels = 1
    /**
     * Must equal the 8 bytes consumed by readLong for each sample.
     */
    override val sampleSize: Int = 8

    override fun readSample(): Long = reader.readLong()

    /**
     * The Long-to-Float conversion rounds values whose magnitude is above 2^24, so channel values
     * can differ from the stored longs.
     */
    override fun sampleToChannel(sample: Long, channelIndex: Int): Float {
        return sample.toFloat()
    }

    override fun addSampleToCollection(sample: Long, collection: LongArray, index: Int) {
        collection[index] = sample
    }

    /**
     * The base reader fills this array through addSampleToCollection, one index per sample.
     */
    override fun createCollection(size: Int): LongArray {
        return LongArray(size)
    }

    override fun getCollectionSize(collection: LongArray): Int {
        return collection.size
    }

}
