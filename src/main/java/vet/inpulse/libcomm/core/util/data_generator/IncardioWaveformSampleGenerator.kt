/*
 * Builds ECG samples from one stream per channel, read as big-endian Int bit patterns of float
 * voltages. On first use, each stream is read into a buffer and closed, and the buffers are
 * trimmed to the shortest length. Each channel then loops over a peek of its buffer on its own,
 * skipping the first 4 bytes at the start of every pass. Voltages are converted to ADC counts
 * through the calculator, then channels are reordered before being wrapped in a sample.
 */
package vet.inpulse.libcomm.core.util.data_generator

import okio.Buffer
import okio.BufferedSource
import okio.Source
import vet.inpulse.libcomm.core.device.module.hardware.Ads129xCalculator
import vet.inpulse.libcomm.core.protocol.message.EcgModuleSample

class IncardioWaveformSampleGenerator(
    private val sampleStreams: List<Source>,
    gain: Int = 2
) : SampleGenerator<EcgModuleSample> {
    private val numChannels = sampleStreams.size
    private val buffers by lazy {
        sampleStreams.map { stream ->
            Buffer().apply {
                try {
                    writeAll(stream)
                } finally {
                    stream.close()
                }
            }
        }
            .let { allBuffers ->
                allBuffers.map { it.size }.let {
                    val firstLength = it.first()
                    when {
                        it.all { length -> length == firstLength } -> {
                            // All buffers have the same length. I can leave them untouched!
                            allBuffers
                        }

                        else -> {
                            // Buffers have different lengths. I have to cut them to this be the same
                            val smallestBufferSize = allBuffers.foldIndexed(allBuffers.first() to allBuffers.first().size) { index, acc, buffer ->
                                if (index == 0) return@foldIndexed acc
                                buffer.size.let { bufferSize -> if (acc.second > bufferSize) buffer to bufferSize else acc }
                            }
                                .second

                            // Buffer.write(buffer, n) moves the first smallestBufferSize bytes out
                            // of each buffer; with sizes 12, 8 and 10, each result holds 8 bytes.
                            allBuffers.map { buffer ->
                                Buffer().also { resultBuffer -> resultBuffer.write(buffer, smallestBufferSize) }
                            }
                        }
                    }
                }
            }
    }
    /**
     * Per-channel read position; null until first use or after reset, which makes useBuffer start
     * a new peek.
     */
    private val peekedBuffers = MutableList<BufferedSource?>(numChannels) { null }

    /**
     * Converts with 2.4f and the constructor's gain, which defaults to 2.
     */
    private val adsCalculator = Ads129xCalculator(2.4f, gain)

    private fun swap(array: IntArray, source: Int, dest: Int) {
        val tmp = array[dest]
        array[dest] = array[source]
        array[source] = tmp
    }

    private fun useBuffer(channel: Int): BufferedSource {
        return peekedBuffers[channel]
            ?.takeIf { !it.exhausted() }
            ?: buffers[channel].peek().also {
                peekedBuffers[channel] = it
                it.skip(4)
            }
    }

    override fun reset() {
        peekedBuffers.indices.forEach { channel ->
            peekedBuffers[channel] = null
        }
    }

    override fun nextSample(): EcgModuleSample {
        val samples = IntArray(numChannels) { channel ->
            Float.fromBits(
                useBuffer(channel)
                    .readInt()
            )
                .let { voltage -> adsCalculator.voltageToAdc(voltage) }
        }

        if (numChannels > 3) {
            // With eight channels [a,b,c,d,e,f,g,h], this swap gives [a,b,h,d,e,f,g,c], and the
            // two swaps below then give [h,a,b,d,e,f,g,c].
            swap(samples, 2, 7)
        }

        // Reorder channels
        swap(samples, 0, 2)
        // With three channels [a,b,c], the first swap gives [c,b,a] and this one gives [c,a,b].
        swap(samples, 1, 2)

        return EcgModuleSample(ByteArray(3), samples)
    }
}
