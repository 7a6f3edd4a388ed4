/*
 * Writes ECG pulse streams through LongStreamWriter, passing the header and its serializer; the
 * piece size cap defaults to 2 * 1024 * 1024 = 2,097,152 bytes.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import vet.inpulse.core.client.persistence.streams.internal.LongStreamWriter

class EcgPulseStreamWriter(header: EcgPulseStreamHeader, folder: File, name: StreamId, maxPieceSizeBytes: Long = 2 * 1024 * 1024) :
    LongStreamWriter<EcgPulseStreamHeader>(folder, name, header, EcgPulseStreamHeader.serializer(), maxPieceSizeBytes)
