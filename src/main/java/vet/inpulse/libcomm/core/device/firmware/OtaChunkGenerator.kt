/*
 * Splits a source into numbered chunks, emitted as a cold flow that reads on the given dispatcher.
 * Each chunk records its id, its start offset and how many bytes are valid. The zero-capacity
 * buffer makes reading wait until the collector takes each chunk.
 */
package vet.inpulse.libcomm.core.device.firmware

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import okio.Source
import okio.buffer

import vet.inpulse.libcomm.core.protocol.message.OtaChunk

object OtaChunkGenerator {
    fun generateOtaChunks(
        source: Source,
        chunkSize: Long,
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
    ): Flow<OtaChunk> = flow {
        val buf = source.buffer()

        var chunkId = 0
        var offset = 0

        while (!buf.exhausted()) {
            val chunkData = ByteArray(chunkSize.toInt())
            // A read can fill fewer than chunkSize bytes, so the count marks the valid part of the
            // array.
            val actualWrittenSize = buf.read(chunkData)

            emit(OtaChunk(chunkId, chunkData, offset, actualWrittenSize))

            // For example, 10000 bytes in chunks of 4096 that fill fully give offsets 0, 4096 and
            // 8192.
            offset += actualWrittenSize
            chunkId++
        }

    }.flowOn(dispatcher)
        .buffer(0, BufferOverflow.SUSPEND)
}
