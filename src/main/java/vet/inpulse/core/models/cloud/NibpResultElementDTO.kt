/*
 * Carries one timestamped reading with diastolic, mean and systolic values, their index positions,
 * a deleted flag and a pulse rate that may be null.
 */
package vet.inpulse.core.models.cloud

data class NibpResultElementDTO(
    val timestamp: Long,
    val diastolicValue: Int,
    val meanValue: Int,
    val systolicValue: Int,
    val leftTrimIndex: Int,
    val calculatedDiastolicIndex: Int,
    val calculatedMeanIndex: Int,
    val calculatedSystolicIndex: Int,
    val diastolicIndex: Int,
    val meanIndex: Int,
    val systolicIndex: Int,
    val rightTrimIndex: Int,
    val deleted: Boolean,
    val pulsePerMinute: Int?,
)
