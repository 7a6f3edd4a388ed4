/*
 * Serializable rhythm summary: integer HRV samples plus mean, minimum and maximum frequency.
 */
package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable

@Serializable
data class EcgRhythmAnalysis(
    val hrvData: List<Int>,
    val meanFrequency: Float,
    val minFrequency: Float,
    val maxFrequency: Float
)
