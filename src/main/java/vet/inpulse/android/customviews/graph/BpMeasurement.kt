package vet.inpulse.android.customviews.graph

/**
 * BP measurement
 */
data class BpMeasurement(
    val systolic: Int,
    val diastolic: Int,
    val avg: Int,
    val time: Float
)
