/*
 * Reads NIBP streams as float samples through FloatStreamReader, decoding the header with
 * NibpStreamHeader's serializer and reporting NIBP_STREAM's header type id.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import vet.inpulse.core.client.persistence.streams.internal.FloatStreamReader
import vet.inpulse.core.models.model.StreamDataType

class NibpStreamReader(folder: File, name: StreamId): FloatStreamReader<NibpStreamHeader>(folder, name, NibpStreamHeader.serializer()) {
    override val headerType: Int
        get() = StreamDataType.NIBP_STREAM.headerTypeId
}
