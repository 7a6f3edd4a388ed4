package vet.inpulse.math.wavelet

/**
 * Symlet of order n (2n scaling coefficients): the Daubechies wavelet with n vanishing moments whose
 * spectral factor is chosen for the most nearly linear phase. Only the orders listed are tabled;
 * any other n throws IllegalArgumentException.
 */
fun symlet(n: Int): Wavelet {
    val scalingDecompositionCoefficients = when (n) {
        7 -> doubleArrayOf(
            0.002681814568260149, -0.001047384888679731, -0.012636303403240552, 0.03051551316587795,
            0.06789269350122079, -0.04955283493704253, 0.017441255086835677, 0.5361019170905688,
            0.7677643170048827, 0.28862963175064815, -0.14004724044293332, -0.10780823770328962,
            0.004010244871522365, 0.010268176708464803,
        )

        else -> throw IllegalArgumentException("symlet order $n is not tabled")
    }
    val sym = Wavelet.buildOrthonormalSpace(scalingDecompositionCoefficients)
    return Wavelet(
        "SYM$n",
        2,
        sym.scalingDecompositionCoefficients,
        sym.waveletDecompositionCoefficients,
        sym.scalingReconstructionCoefficients,
        sym.waveletReconstructionCoefficients,
    )
}
