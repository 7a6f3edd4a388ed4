/*
 * Writes a float stream through FloatStreamWriter, passing it the given header and its serializer.
 */
package vet.inpulse.core.client.persistence.streams.types

import vet.inpulse.core.client.persistence.streams.controller.StreamId

import java.io.File

import vet.inpulse.core.client.persistence.streams.internal.FloatStreamWriter

/**
 * maxPieceSizeBytes defaults to 2 * 1024 * 1024 = 2,097,152 bytes.
 */
class NibpForDeltaPpStreamWriter(
    header: NibpForDeltaPpStreamHeader,
    folder: File,
    name: StreamId,
    maxPieceSizeBytes: Long = 2 * 1024 * 1024
) : FloatStreamWriter<NibpForDeltaPpStreamHeader>(
    folder,
    name,
    header,
    NibpForDeltaPpStreamHeader.serializer(),
    maxPieceSizeBytes
)
