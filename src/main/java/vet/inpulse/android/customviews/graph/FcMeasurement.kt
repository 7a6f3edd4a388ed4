package vet.inpulse.android.customviews.graph

/**
 * Heart Rate Measurement
 * @param value The value of the measurement
 * @param time Timestamp of the measurement
 */
data class FcMeasurement(
    val value: Int,
    val time: Float
)
