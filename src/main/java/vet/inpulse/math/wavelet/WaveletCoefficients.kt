/*
 * Holds the four filter arrays of a wavelet: decomposition and reconstruction, each for the
 * scaling and wavelet sides. Equality and hashing compare array contents rather than array
 * identity, so two instances built from separate arrays holding the same numbers are equal and
 * hash alike.
 */
package vet.inpulse.math.wavelet

data class WaveletCoefficients(
    val scalingDecompositionCoefficients: DoubleArray,
    val waveletDecompositionCoefficients: DoubleArray,
    val scalingReconstructionCoefficients: DoubleArray,
    val waveletReconstructionCoefficients: DoubleArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Returns false for null or any other class before the cast below, so that cast cannot
        // fail.
        if (javaClass != other?.javaClass) return false

        other as WaveletCoefficients

        if (!scalingDecompositionCoefficients.contentEquals(other.scalingDecompositionCoefficients)) return false
        if (!waveletDecompositionCoefficients.contentEquals(other.waveletDecompositionCoefficients)) return false
        if (!scalingReconstructionCoefficients.contentEquals(other.scalingReconstructionCoefficients)) return false
        if (!waveletReconstructionCoefficients.contentEquals(other.waveletReconstructionCoefficients)) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the four content hashes in declaration order, matching the fields that equals
        // compares.
        var result = scalingDecompositionCoefficients.contentHashCode()
        result = 31 * result + waveletDecompositionCoefficients.contentHashCode()
        result = 31 * result + scalingReconstructionCoefficients.contentHashCode()
        result = 31 * result + waveletReconstructionCoefficients.contentHashCode()
        return result
    }
}
