package vet.inpulse.libcomm.core.util

/**
 * Converts raw PPG voltage values to current.
 *
 * @param rawDigitalValue The raw digital value of the PPG channel.
 * @param rawAmbientDigitalValue The raw digital value of the ambient light.
 * @param g1 The control value of G1.
 * @param g2 The control value of G2.
 * @return The current. Returns NaN if the conversion is not possible.
 */
fun convertPpgRawVoltageToCurrent(
    rawDigitalValue: Int,
    rawAmbientDigitalValue: Int,
    g1: Int,
    g2: Int,
): Float {
    val realG1 = getRealG1(g1)
    val realG2 = getRealG2(g2)

    // Unknown control codes yield NaN instead of throwing.
    if (realG1.isNaN() || realG2.isNaN()) return Float.NaN

    // Ambient light is subtracted first, so the result is negative when ambient exceeds raw. For
    // example, raw 1000, ambient 200, g1=1, g2=0 gives 800 * 0.5722 / 20000 ≈ 0.02289.
    return ((rawDigitalValue.toDouble() - rawAmbientDigitalValue) * ppgConversionConstant / (2.0 * realG1 * realG2)).toFloat()
}

private const val ppgConversionConstant = 0.5722048626922907

/**
 * G1 accepts codes 1..7 only, while G2 starts at 0.
 */
private fun getRealG1(controlValue: Int): Double = when (controlValue) {
    1 -> 10_000.0
    2 -> 25_000.0
    3 -> 50_000.0
    4 -> 100_000.0
    5 -> 250_000.0
    6 -> 500_000.0
    7 -> 1_000_000.0
    else -> Double.NaN
}

private fun getRealG2(controlValue: Int): Double = when (controlValue) {
    0 -> 1.0
    1 -> 1.5
    2 -> 2.0
    3 -> 3.0
    4 -> 4.0
    else -> Double.NaN
}
