/*
 * Specializes the base stream writer to take samples from an array, which writeSamples reads by
 * index, defaulting its length to the array size.
 */
package vet.inpulse.core.client.persistence.streams.internal

import java.io.File
import kotlinx.serialization.KSerializer
import vet.inpulse.core.client.persistence.streams.StreamHeader
import vet.inpulse.core.client.persistence.streams.controller.StreamId

abstract class DataStreamWriter<Header : StreamHeader, Sample>(
    folder: File,
    name: StreamId,
    header: Header,
    serializer: KSerializer<Header>,
    maxPieceSizeBytes: Long = SIZE_2MB,
) : BaseDataStreamWriter<Header, Sample, Array<Sample>>(
    folder,
    name,
    header,
    serializer,
    maxPieceSizeBytes
) {

    override fun getCollectionSize(collection: Array<Sample>): Int {
        return collection.size
    }

    override fun getSampleFromCollection(collection: Array<Sample>, index: Int): Sample {
        // With offset 1 and stride 2, writeSamples requests indices 1, 3, 5 from the array.
        return collection[index]
    }


}
