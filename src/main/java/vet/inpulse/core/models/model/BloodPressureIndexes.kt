/*
 * Holds the systolic, mean and diastolic indexes as one serializable value and checks their order.
 */
package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable

@Serializable
data class BloodPressureIndexes(
    val systolic: BloodPressureIndex.Systolic,
    val mean: BloodPressureIndex.Mean,
    val diastolic: BloodPressureIndex.Diastolic,
) {
    fun isValid(): Boolean {
        // Values must be non-negative and ascend systolic, mean, diastolic, each at least 100
        // apart: 0, 100, 200 passes; 0, 99, 200 fails.
        return systolic.value >= 0 && mean.value >= 0 && diastolic.value >= 0 &&
                systolic.value + MINIMUM_SAMPLE_DIFFERENCE <= mean.value &&
                mean.value + MINIMUM_SAMPLE_DIFFERENCE <= diastolic.value
    }

    companion object {
        private const val MINIMUM_SAMPLE_DIFFERENCE = 100
    }
}
