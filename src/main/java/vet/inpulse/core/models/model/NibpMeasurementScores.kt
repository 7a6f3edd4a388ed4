/*
 * Optional quality scores for one NIBP measurement; each defaults to null, so serialized input may
 * omit any field.
 */
package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable

@Serializable
data class NibpMeasurementScores(
    val linearityScore: Double? = null,
    val systolicOutOfBounds: Boolean? = null,
    val pulseScore: Double? = null,
    val crestFactorScore: Double? = null,
    val correlationScore: Double? = null,
    val overall: Double? = null,
)
