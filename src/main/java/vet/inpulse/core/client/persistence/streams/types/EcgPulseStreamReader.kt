/*
 * Reads ECG pulse streams through LongStreamReader, which gets the ECG pulse header's serializer
 * so it can decode the header.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import vet.inpulse.core.client.persistence.streams.internal.LongStreamReader
import vet.inpulse.core.models.model.StreamDataType

class EcgPulseStreamReader(folder: File, name: StreamId) :
    LongStreamReader<EcgPulseStreamHeader>(folder, name, EcgPulseStreamHeader.serializer()) {

    /**
     * Uses the headerTypeId of the same ECG_PULSE_STREAM type that the header reports.
     */
    override val headerType: Int get() = StreamDataType.ECG_PULSE_STREAM.headerTypeId
}
