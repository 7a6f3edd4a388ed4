package vet.inpulse.core.signalprocessing.ecg.online_detector

/**
 * Linear function y = slope · x + intercept that yields yMax at xMin and yMin at xMax,
 * with the result clamped to [yMin, yMax].
 */
internal class CoercedLinearFunction(
    xMin: Float, xMax: Float,
    private val yMin: Float, private val yMax: Float
) {
    /**
     * Example with xMin 0, xMax 3, yMin 0, yMax 0.95: slope is -0.3167 and intercept is 0.95, so x
     * = 1.5 gives 0.475.
     */
    private val slope     = (yMin - yMax) / (xMax - xMin)
    private val intercept = yMax - slope * xMin

    /** Returns y for the incoming x, coerced into [yMin, yMax]. */
    fun calculate(x: Float): Float =
        (slope * x + intercept).coerceIn(minimumValue = yMin, maximumValue = yMax)
}
