/*
 * Reads a single-channel stream of 4-byte float samples through BaseDataStreamReader. It supplies
 * float decoding and FloatArray storage, and subclasses fix the header type.
 */
package vet.inpulse.core.client.persistence.streams.internal

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import kotlinx.serialization.KSerializer
import vet.inpulse.core.client.persistence.streams.StreamHeader

abstract class FloatStreamReader<H : StreamHeader>(
    folder: File,
    name: StreamId,
    //Sealed to avoid creating subclasses outside this file.
    serializer: KSerializer<H>
) : BaseDataStreamReader<H, Float, FloatArray>(folder, name, serializer) {

    override val numChannels = 1
    /**
     * Must equal the 4 bytes consumed by readFloat for each sample.
     */
    override val sampleSize: Int = 4

    override fun readSample(): Float = reader.readFloat()

    /**
     * With only one channel, channelIndex is ignored and the sample is returned unchanged.
     */
    override fun sampleToChannel(sample: Float, channelIndex: Int): Float {
        return sample
    }

    override fun addSampleToCollection(sample: Float, collection: FloatArray, index: Int) {
        collection[index] = sample
    }

    /**
     * The base reader sizes the array and fills it through addSampleToCollection, one index per
     * sample.
     */
    override fun createCollection(size: Int): FloatArray {
        return FloatArray(size)
    }

    override fun getCollectionSize(collection: FloatArray): Int {
        return collection.size
    }

}
