/*
 * Builds a sampled theoretical envelope curve from a slope. generateTheoreticalEnvelope derives
 * two break points and an end time from deltaP and the slope, and refills the shared timeArray
 * with sample times. It then evaluates one of three piecewise formulas at each time and shifts the
 * whole curve so it starts at zero. timeArray is reused by every call, so calls on one instance
 * must not run at the same time.
 */
package vet.inpulse.core.signalprocessing.nibp.internal

import kotlin.math.exp

/**
 * Defines a Theoretical Envelope, built from three parts split at two break points.
 */
internal class TheoreticalEnvelopeCalculator(
    samplingFrequency: Int
) {

    companion object {
        private const val deltaP = 30

        @Suppress("NOTHING_TO_INLINE")
        private inline fun firstPart(
            aConst: Float,
            bp1: Float,
            bp2: Float,
            x: Float
        ): Float =
            exp(aConst * (bp1 - x)) - exp(aConst * (bp2 - x))

        @Suppress("NOTHING_TO_INLINE")
        private inline fun secondPart(
            aConst: Float,
            bConst: Float,
            bp1: Float,
            bp2: Float,
            x: Float
        ): Float =
            1 + aConst / bConst * (1 - exp(-bConst * (bp1 - x))) - exp(aConst * (bp2 - x))

        @Suppress("NOTHING_TO_INLINE")
        private inline fun thirdPart(
            aConst: Float,
            bConst: Float,
            bp1: Float,
            bp2: Float,
            x: Float
        ): Float =
            (aConst / bConst) * (1 - exp(-bConst * (bp1 - x))) -
                (aConst / bConst) * (1 - exp(-bConst * (bp2 - x)))
    }

    /**
     * Time between samples: 100 Hz gives 0.01.
     */
    private val step = 1 / samplingFrequency.toFloat()
    /**
     * The starting capacity fits the end time for a slope of 3, which is 60*fs/3 samples.
     */
    private val timeArray =
        ArrayList<Float>((deltaP * 2F * samplingFrequency / 3F).toInt())

    /**
     * Fills time with 0, step, 2*step and so on, while the value is still below limit. This gives
     * about limit*fs entries.
     */
    private fun repopulate(time: MutableList<Float>, limit: Float) {
        time.clear()
        var curStep = 0f
        while (curStep < limit) {
            time.add(curStep)
            curStep += step
        }
    }

    fun generateTheoreticalEnvelope(
        slope: Float,
        a: Float = -0.3f,
        b: Float = -0.3f
    ): FloatArray {
        // With slope 6: bp1 = 30/12 = 2.5, bp2 = 90/12 = 7.5, and endTime = 60/6 = 10. At 100 Hz
        // that makes about 1000 samples.
        val bp1 = deltaP / (2 * slope)
        val bp2 = (deltaP * 3) / (2 * slope)
        val endTime = (deltaP * 2) / slope

        repopulate(timeArray, endTime)

        // This is the curve's value at time 0. It is subtracted from every sample so that the
        // first output is 0.
        val firstOverlap = firstPart(a, bp1, bp2, 0f)

        return FloatArray(timeArray.size) {
            val x = timeArray[it]
            when {
                x < bp1 -> firstPart(a, bp1, bp2, x)
                x < bp2 -> secondPart(a, b, bp1, bp2, x)
                else -> thirdPart(a, b, bp1, bp2, x)
            } - firstOverlap
        }
    }
}
