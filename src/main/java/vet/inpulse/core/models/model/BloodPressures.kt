/*
 * Groups systolic, mean and diastolic blood pressure values into one serializable record.
 */
package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable

@Serializable
data class BloodPressures(
    val systolic: BloodPressure.Systolic,
    val mean: BloodPressure.Mean,
    val diastolic: BloodPressure.Diastolic,
)
