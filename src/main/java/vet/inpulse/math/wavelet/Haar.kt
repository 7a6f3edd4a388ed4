/*
 * Defines two lazily built Haar wavelets that differ only in offset: HaarCentered uses offset 1,
 * which shifts every kernel in forwardStep and inverseStep one sample earlier, so the first pair
 * wraps onto the last sample.
 */
package vet.inpulse.math.wavelet

import kotlin.math.sqrt

val Haar: Wavelet by lazy {
    val waveletCoeffs = getHaarCoefficients()
    Wavelet(
        "Haar",
        2,
        waveletCoeffs.scalingDecompositionCoefficients,
        waveletCoeffs.waveletDecompositionCoefficients,
        waveletCoeffs.scalingReconstructionCoefficients,
        waveletCoeffs.waveletReconstructionCoefficients,
    )
}

val HaarCentered: Wavelet by lazy {
    val waveletCoeffs = getHaarCoefficients()
    Wavelet(
        "Haar Centered",
        2,
        waveletCoeffs.scalingDecompositionCoefficients,
        waveletCoeffs.waveletDecompositionCoefficients,
        waveletCoeffs.scalingReconstructionCoefficients,
        waveletCoeffs.waveletReconstructionCoefficients,
        offset = 1,
    )
}

@Suppress("FloatingPointLiteralPrecision")
private fun getHaarCoefficients(): WaveletCoefficients {
    // Both scaling taps are 1/sqrt(2), and buildOrthonormalSpace turns them into wavelet taps [c,
    // -c] by reversing them and negating the odd position.
    val coeff = 1 / sqrt(2.0)
    val scalingCoeffs = doubleArrayOf(coeff, coeff)
    return Wavelet.buildOrthonormalSpace(scalingCoeffs)
}
