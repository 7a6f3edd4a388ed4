/*
 * Writes PPG pulse streams through LongStreamWriter, supplying the PpgPulseStreamHeader
 * serializer.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File

import vet.inpulse.core.client.persistence.streams.internal.LongStreamWriter

class PpgPulseStreamWriter: LongStreamWriter<PpgPulseStreamHeader> {

    /**
     * Arguments are reordered for the base class; maxPieceSizeBytes defaults to 2 * 1024 * 1024 =
     * 2,097,152 bytes (2 MiB).
     */
    constructor(
        header: PpgPulseStreamHeader,
        folder: File,
        name: StreamId,
        maxPieceSizeBytes: Long = 2 * 1024 * 1024
    ): super(
        folder,
        name,
        header,
        PpgPulseStreamHeader.serializer(),
        maxPieceSizeBytes
    )

}
