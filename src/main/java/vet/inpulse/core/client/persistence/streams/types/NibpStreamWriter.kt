/*
 * Writes NIBP float samples through FloatStreamWriter with NibpStreamHeader metadata, passing
 * maxPieceSizeBytes (default 2048 * 1024 = 2,097,152 bytes) to the base class.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File
import vet.inpulse.core.client.persistence.streams.internal.FloatStreamWriter

class NibpStreamWriter(
    header: NibpStreamHeader,
    folder: File,
    name: StreamId,
    maxPieceSizeBytes: Long = 2048 * 1024
): FloatStreamWriter<NibpStreamHeader>(folder, name, header, NibpStreamHeader.serializer(), maxPieceSizeBytes)
