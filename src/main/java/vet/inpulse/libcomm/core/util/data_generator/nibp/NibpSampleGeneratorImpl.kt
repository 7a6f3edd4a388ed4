/*
 * Replays recorded NIBP samples from a byte source of size-prefixed messages. reset copies the
 * whole source into a working buffer and empties the pending-sample queue. nextSample returns
 * queued samples first, decodes one more message only when the queue is empty, and returns null
 * once both are spent.
 */
package vet.inpulse.libcomm.core.util.data_generator.nibp

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import okio.Buffer
import okio.BufferedSource
import vet.inpulse.libcomm.core.device.data.NibpProcedureRequest
import vet.inpulse.libcomm.core.protocol.InPulseProtocolV2
import vet.inpulse.libcomm.core.protocol.message.NibpModuleSample
import vet.inpulse.libcomm.core.util.data_generator.NibpSampleGenerator

class NibpSampleGeneratorImpl(
    private val rawSource: BufferedSource
) : NibpSampleGenerator {

    private val buffer: Buffer = Buffer()
    private val singleMessageBuffer: Buffer = Buffer()
    /**
     * Holds samples decoded from a message but not yet returned; beyond 50 pending, trySend drops
     * the newest sample.
     */
    private val deserializedSamples: Channel<NibpModuleSample> =
        Channel(50, BufferOverflow.DROP_LATEST)

    private val nextDeserializedSample: NibpModuleSample?
        get() = deserializedSamples.tryReceive().getOrNull()

    override fun requestNibpProcedure(request: NibpProcedureRequest) {
        reset()
    }

    override fun reset() {
        buffer.clear()
        // peek reads ahead without consuming rawSource, so each reset replays from the same
        // starting bytes.
        rawSource.peek().readAll(buffer)
        // Empties leftover samples by receiving until the channel reports nothing.
        while (nextDeserializedSample != null) { }
    }

    override fun nextSample(): NibpModuleSample? {
        var sample: NibpModuleSample? = nextDeserializedSample
        // Loops because a message may decode to zero samples.
        while (sample == null && !buffer.exhausted()) {

            // Each message is prefixed with its size
            val sizeToRead = buffer.readInt()

            // Read the next chunk from the buffer
            singleMessageBuffer.clear()
            // The size came from readInt as a 4-byte big-endian value; only that many bytes move
            // into the per-message buffer.
            buffer.read(singleMessageBuffer, sizeToRead.toLong())

            // Deserialize the single message
            for (s in InPulseProtocolV2.deserializeNibpData(singleMessageBuffer).samples) {
                deserializedSamples.trySend(s)
            }

            // Get the first of the deserialized samples
            sample = nextDeserializedSample
        }

        return sample
    }

    companion object {
        private const val TAG = "NibpSampleGenerator"
    }
}
