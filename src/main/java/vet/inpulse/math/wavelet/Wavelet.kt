/*
 * Holds a wavelet's four filters and runs one periodic level of a discrete wavelet transform over
 * strided arrays. forwardStep convolves sample pairs with both decomposition filters, writing
 * approximations to the first half of the output and details to the second half; inverseStep reads
 * that layout and scatters each pair back through the reconstruction filters. Both steps
 * accumulate into a caller-supplied workspace of at least length values before copying out. The
 * companion builders derive the remaining filters from decomposition filters.
 */
package vet.inpulse.math.wavelet

/**
 * Represents wavelet and gives ability to apply forward and inverse steps.
 */
data class Wavelet(
    val name: String,
    val minSize: Int,
    val scalingDecompositionCoefficients: DoubleArray,
    val waveletDecompositionCoefficients: DoubleArray,
    val scalingReconstructionCoefficients: DoubleArray,
    val waveletReconstructionCoefficients: DoubleArray,
    val offset: Int = 0
) {
    private fun clearArray(array: DoubleArray, offset: Int, stride: Int, length: Int) {
        for (i in 0 until length) {
            array[offset + i * stride] = 0.0
        }
    }

    /**
     * Indices wrap with a bit mask, which matches modulo only when length is a power of two; src
     * and dest may be the same array because results are staged in workspace first.
     */
    fun forwardStep(
        src: DoubleArray,
        srcOffset: Int,
        srcStride: Int,
        dest: DoubleArray,
        destOffset: Int,
        destStride: Int,
        length: Int,
        workspace: DoubleArray
    ) {
        clearArray(workspace, 0, 1, length)
        // Adding size * length keeps the sum non-negative after subtracting offset without
        // changing it modulo length; for Haar with length 4, offset 0 gives bias 8 and the first
        // kernel reads samples 0 and 1, while offset 1 gives bias 7 and it reads samples 3 and 0.
        val offsetBias = scalingDecompositionCoefficients.size * length - offset
        val mask = length - 1
        val maskedLength = length shr 1
        for (i in 0 until length step 2) {
            var scalingAccumulator = 0.0
            var waveletAccumulator = 0.0
            for (j in scalingDecompositionCoefficients.indices) {
                // Masking the index wraps it around the signal borders, so the kernel
                // continues at the start of the signal instead of running past its end.
                val index = (offsetBias + i + j) and mask
                scalingAccumulator +=
                    scalingDecompositionCoefficients[j] * src[srcOffset + srcStride * (index)]
                waveletAccumulator +=
                    waveletDecompositionCoefficients[j] * src[srcOffset + srcStride * (index)]
            }
            // Each i fills its own slot, i / 2 in the first half and i / 2 + length / 2 in the
            // second, so on the cleared workspace += acts as a plain store.
            workspace[(i shr 1)] += scalingAccumulator
            workspace[(i shr 1) + maskedLength] += waveletAccumulator
        }
        for (i in 0 until length) {
            dest[destOffset + i * destStride] = workspace[i]
        }
    }

    /**
     * Reverses forwardStep's layout: each approximation at i / 2 and its detail at i / 2 + length
     * / 2 are spread across the filter length at the same wrapped positions the forward step read,
     * and overlapping contributions add up, so workspace must be cleared first. With Haar taps c =
     * 1/sqrt(2) and length 2, inputs s and w give c(s + w) and c(s - w), which recovers the two
     * samples forwardStep consumed.
     */
    fun inverseStep(
        src: DoubleArray,
        srcOffset: Int,
        srcStride: Int,
        dest: DoubleArray,
        destOffset: Int,
        destStride: Int,
        length: Int,
        workspace: DoubleArray,
    ) {
        clearArray(workspace, 0, 1, length)
        val offsetBias = scalingDecompositionCoefficients.size * length - offset
        val mask = length - 1
        val maskedLength = length shr 1
        for (i in 0 until length step 2) {
            val scaling = src[srcOffset + (i shr 1) * srcStride]
            val wavelet = src[srcOffset + ((i shr 1) + maskedLength) * srcStride]
            for (j in scalingReconstructionCoefficients.indices) {
                // Masking the output index wraps it around the signal borders.
                val index = (offsetBias + i + j) and mask
                workspace[index] += scaling * scalingReconstructionCoefficients[j] +
                    wavelet * waveletReconstructionCoefficients[j]
            }
        }
        for (i in 0 until length) {
            dest[destOffset + i * destStride] = workspace[i]
        }
    }

    /**
     * Arrays are compared by content, since DoubleArray equality would otherwise compare
     * references; hashCode combines the same fields so equal wavelets hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Wavelet

        if (name != other.name) return false
        if (minSize != other.minSize) return false
        if (!scalingDecompositionCoefficients.contentEquals(other.scalingDecompositionCoefficients)) return false
        if (!waveletDecompositionCoefficients.contentEquals(other.waveletDecompositionCoefficients)) return false
        if (!scalingReconstructionCoefficients.contentEquals(other.scalingReconstructionCoefficients)) return false
        if (!waveletReconstructionCoefficients.contentEquals(other.waveletReconstructionCoefficients)) return false
        if (offset != other.offset) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + minSize
        result = 31 * result + scalingDecompositionCoefficients.contentHashCode()
        result = 31 * result + waveletDecompositionCoefficients.contentHashCode()
        result = 31 * result + scalingReconstructionCoefficients.contentHashCode()
        result = 31 * result + waveletReconstructionCoefficients.contentHashCode()
        result = 31 * result + offset
        return result
    }

    companion object {
        /**
         * Reconstruction filters swap the two decomposition filters and negate the even positions,
         * so for biOrthogonal31 the scaling reconstruction starts with 0.1767766952966369 and the
         * wavelet reconstruction starts with 0.3535533905932738. Output length follows the scaling
         * filter, so the wavelet filter must be at least as long, and both input arrays are
         * returned as given.
         */
        fun buildBiOrthonormalSpace(
            scalingDecompositionCoefficients: DoubleArray,
            waveletDecompositionCoefficients: DoubleArray,
        ): WaveletCoefficients {
            val scalingReconstructionCoefficients = DoubleArray(scalingDecompositionCoefficients.size)
            val waveletReconstructionCoefficients = DoubleArray(scalingDecompositionCoefficients.size)
            for (i in scalingDecompositionCoefficients.indices) {
                if (i % 2 == 0) {
                    scalingReconstructionCoefficients[i] = -waveletDecompositionCoefficients[i]
                    waveletReconstructionCoefficients[i] = -scalingDecompositionCoefficients[i]
                } else {
                    scalingReconstructionCoefficients[i] = waveletDecompositionCoefficients[i]
                    waveletReconstructionCoefficients[i] = scalingDecompositionCoefficients[i]
                }
            }
            return WaveletCoefficients(
                scalingDecompositionCoefficients,
                waveletDecompositionCoefficients,
                scalingReconstructionCoefficients,
                waveletReconstructionCoefficients,
            )
        }

        /**
         * The wavelet filter is the scaling filter reversed, with odd positions negated, so [a, b,
         * c, d] becomes [d, -c, b, -a]; the reconstruction filters are new copies of the two
         * decomposition filters.
         */
        fun buildOrthonormalSpace(scalingDecompositionCoefficients: DoubleArray): WaveletCoefficients {
            val waveletDecompositionCoefficients = DoubleArray(scalingDecompositionCoefficients.size)
            val scalingReconstructionCoefficients = DoubleArray(scalingDecompositionCoefficients.size)
            val waveletReconstructionCoefficients = DoubleArray(scalingDecompositionCoefficients.size)
            for (i in scalingDecompositionCoefficients.indices) {
                val e = scalingDecompositionCoefficients[scalingDecompositionCoefficients.size - 1 - i]
                if (i % 2 == 0) {
                    waveletDecompositionCoefficients[i] = e
                } else {
                    waveletDecompositionCoefficients[i] = -e
                }
            }
            for (i in scalingDecompositionCoefficients.indices) {
                scalingReconstructionCoefficients[i] = scalingDecompositionCoefficients[i]
                waveletReconstructionCoefficients[i] = waveletDecompositionCoefficients[i]
            }
            return WaveletCoefficients(
                scalingDecompositionCoefficients,
                waveletDecompositionCoefficients,
                scalingReconstructionCoefficients,
                waveletReconstructionCoefficients,
            )
        }
    }
}
