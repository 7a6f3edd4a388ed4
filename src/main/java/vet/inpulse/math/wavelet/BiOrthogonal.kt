/*
 * Builds a new Wavelet on each call from two fixed four-tap arrays: the first becomes the scaling
 * decomposition filter, the second the wavelet decomposition filter, and buildBiOrthonormalSpace
 * derives both reconstruction filters from them.
 */
package vet.inpulse.math.wavelet

fun biOrthogonal31(): Wavelet {
    val waveletDecompDyadicRangeCoeffs = doubleArrayOf(
        -0.3535533905932738, 1.0606601717798214, 1.0606601717798214, -0.3535533905932738
    )
    val waveletReconDyadicRangeCoeffs = doubleArrayOf(
        -0.1767766952966369, 0.5303300858899107, -0.5303300858899107, 0.1767766952966369
    )
    val waveletCoeffs = Wavelet.buildBiOrthonormalSpace(
        waveletDecompDyadicRangeCoeffs,
        waveletReconDyadicRangeCoeffs
    )
    return Wavelet(
        "BiOrthogonal 3.1",
        2,
        waveletCoeffs.scalingDecompositionCoefficients,
        waveletCoeffs.waveletDecompositionCoefficients,
        waveletCoeffs.scalingReconstructionCoefficients,
        waveletCoeffs.waveletReconstructionCoefficients
    )
}
