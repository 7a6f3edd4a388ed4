/*
 * Serializable record of one NIBP result, holding trim indexes, calculated and stored pressure
 * indexes, a deleted flag and an optional pulse.
 */
package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable

@Serializable
data class NibpResultElement(
    override val timestamp: Long,
    val bloodPressureValues: BloodPressures,
    val leftTrimIndex: Int,
    val calculatedBloodPressureIndexes: BloodPressureIndexes,
    val bloodPressureIndexes: BloodPressureIndexes,
    val rightTrimIndex: Int,
    val deleted: Boolean,
    val pulsePerMinute: PulsePerMinute?
) : RecordDataElement() {

    /**
     * Returns a fixed tag, so every instance reports NIBP_RESULT.
     */
    override fun type(): RecordDataType {
        return RecordDataType.NIBP_RESULT
    }
}
