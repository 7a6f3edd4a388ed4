/*
 * Default score builder: slides the theoretical envelope along the padded real envelope in jumps
 * of i samples and records the regression correlation at each position.
 */
package vet.inpulse.core.signalprocessing.nibp.internal

import org.apache.commons.math3.stat.regression.SimpleRegression

internal val DEFAULT_CALCULATOR: ((FloatArray, FloatArray, Int) -> DoubleArray) = { extendedEnvelope,
                                                                                    theoreticalEnvelope,
                                                                                    i ->
    val size = (extendedEnvelope.size - theoreticalEnvelope.size) / i
    val scoreSignal = DoubleArray(size) { calculateCurrentScore(theoreticalEnvelope, extendedEnvelope, it * i) }

    scoreSignal
}

/**
 * r is the correlation of the window against the template, in the range -1 to 1.
 */
private fun calculateCurrentScore(theoretical: FloatArray, extended: FloatArray, offset: Int): Double {
    return SimpleRegression().apply {
        for (i in theoretical.indices) {
            addData(extended[offset + i].toDouble(), theoretical[i].toDouble())
        }
    }.r
}
