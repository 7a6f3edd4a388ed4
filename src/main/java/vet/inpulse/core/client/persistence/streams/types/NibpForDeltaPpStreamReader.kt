/*
 * Reads a float stream whose header is decoded with the NibpForDeltaPpStreamHeader serializer,
 * passing the folder and stream id on to FloatStreamReader.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File

import vet.inpulse.core.client.persistence.streams.internal.FloatStreamReader
import vet.inpulse.core.models.model.StreamDataType

class NibpForDeltaPpStreamReader(
    folder: File,
    name: StreamId
) : FloatStreamReader<NibpForDeltaPpStreamHeader>(
    folder,
    name,
    NibpForDeltaPpStreamHeader.serializer()
) {
    /**
     * Returns the same data type's id that the header's own type getter reports.
     */
    override val headerType: Int get() = StreamDataType.NIBP_FOR_DELTA_PP_STREAM.headerTypeId
}
