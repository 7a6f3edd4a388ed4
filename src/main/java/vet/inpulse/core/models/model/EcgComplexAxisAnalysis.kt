package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable

/**
 * The electrical axes of the QRS complex and of the P wave, in degrees.
 */
@Serializable
data class EcgComplexAxisAnalysis(
    val qrsAxis: Float?,
    val pAxis: Float?,
)
