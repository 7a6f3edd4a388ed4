/*
 * Groups one measurement's raw pressure samples, its deflation start index, and its deflation,
 * oscillometry and envelope sample arrays.
 */
package vet.inpulse.core.models.model

data class NibpOscillometryData(
    val rawBloodPressure: List<Float>,
    val startDeflationIndex: Int,
    val deflation: FloatArray,

    val oscillometry: FloatArray,
    val roughEnvelope: FloatArray,
    val envelope: FloatArray,
)
