/*
 * Specializes the base stream reader to collect bulk reads into a mutable list, which readAll
 * creates as an ArrayList presized to the stream's sample count but initially empty.
 */
package vet.inpulse.core.client.persistence.streams.internal

import java.io.File
import java.util.ArrayList
import kotlinx.serialization.KSerializer
import vet.inpulse.core.client.persistence.streams.StreamHeader
import vet.inpulse.core.client.persistence.streams.controller.StreamId

abstract class DataStreamReader<H : StreamHeader, S : Any>(
    folder: File,
    name: StreamId,
    serializer: KSerializer<H>
) : BaseDataStreamReader<H, S, MutableList<S>>(
    folder, name, serializer
) {

    override fun addSampleToCollection(sample: S, collection: MutableList<S>, index: Int) {
        // readAll passes indices 0, 1, 2 in order, so each insert appends at the end; an index
        // beyond the current size would throw.
        collection.add(index, sample)
    }

    override fun createCollection(size: Int): MutableList<S> {
        return ArrayList(size)
    }

    override fun getCollectionSize(collection: MutableList<S>): Int {
        return collection.size
    }



}
