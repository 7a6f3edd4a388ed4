package vet.inpulse.android.customviews.graph

/**
 * Saturation of Oxygen
 * @param value The value of the measurement
 * @param time Timestamp of the measurement
 * @see FcMeasurement
 */
data class Spo2Measurement(
    val value: Int,
    val time: Float
)
