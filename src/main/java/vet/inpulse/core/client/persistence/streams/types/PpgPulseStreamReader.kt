/*
 * Reads stored PPG pulse streams by binding LongStreamReader to the PpgPulseStreamHeader
 * serializer and the PPG pulse header type id.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File

import vet.inpulse.core.client.persistence.streams.internal.LongStreamReader
import vet.inpulse.core.models.model.StreamDataType

class PpgPulseStreamReader: LongStreamReader<PpgPulseStreamHeader> {

    constructor(folder: File, name: StreamId): super(folder, name, PpgPulseStreamHeader.serializer())

    /**
     * Taken from the same enum entry that the header reports as its type.
     */
    override val headerType: Int get() = StreamDataType.PPG_PULSE_STREAM.headerTypeId

}
