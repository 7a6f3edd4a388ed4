/*
 * Replays samples decoded from an in-memory copy of a length-prefixed byte stream, looping back to
 * the start when a pass runs out. The lazy buffer reads the whole source once, on first use, and
 * closes it. Each pass works on a fresh copy held in peeked. Each record is an Int byte count
 * followed by that many bytes, which readNextChunk turns into a list of samples. Those samples are
 * queued in a channel and handed out one per nextSample call, and reset drops the current pass and
 * any queued samples.
 */
package vet.inpulse.libcomm.core.util.data_generator

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import okio.Buffer
import okio.BufferedSource

class CyclingSampleGenerator<T>(
    rawSource: BufferedSource,
    private val readNextChunk: (BufferedSource) -> List<T>
) : SampleGenerator<T> {
    private val buffer by lazy {
        Buffer().also {
            rawSource.readAll(it)
            rawSource.close()
        }
    }
    private val singleMessageBuffer = Buffer()
    /**
     * Holds at most 50 decoded samples; with DROP_LATEST, trySend on a full channel discards the
     * new sample, so a chunk of 60 samples keeps only its first 50.
     */
    private val deserializedSamples = Channel<T>(capacity = 50, onBufferOverflow = BufferOverflow.DROP_LATEST)
    private var peeked: BufferedSource? = null

    private fun receiveSampleOrNull(): T? = deserializedSamples.tryReceive().getOrNull()

    private fun nextSampleOrNull(source: BufferedSource): T? {
        return receiveSampleOrNull() ?: run {
            val messageSize = source.readInt()

            singleMessageBuffer.clear()
            source.read(singleMessageBuffer, messageSize.toLong())

            when(val chunk = readNextChunk(singleMessageBuffer)) {
                else -> chunk.forEach { deserializedSamples.trySend(it) }
            }

            receiveSampleOrNull()
        }
    }

    private fun useBuffer(): BufferedSource = peeked?.takeIf { !it.exhausted() }
        ?: Buffer()
            .also {
                peeked = it
                buffer.peek().readAll(it)
            }

    override fun nextSample(): T {
        var firstTry = nextSampleOrNull(useBuffer())
        // Keeps decoding records while the current pass still has bytes, since a single record may
        // decode to no samples.
        while (firstTry == null && peeked?.exhausted() == false) firstTry = nextSampleOrNull(useBuffer())
        return when {
            firstTry != null -> firstTry
            else -> {
                // If the rest of the data gave no samples, restart from the beginning once before failing.
                reset()
                nextSampleOrNull(useBuffer()) ?: error("Buffer has no data on it")
            }
        }
    }

    override fun reset() {
        peeked = null
        while (receiveSampleOrNull() != null) { }
    }
}
