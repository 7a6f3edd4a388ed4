/*
 * Serializable record of systolic, mean and diastolic values with a time; every field defaults to
 * zero when omitted.
 */
package vet.inpulse.core.models.report.anesthetic_record

import kotlinx.serialization.Serializable

@Serializable
data class NibpResultV1(
    val systolicValue: Int = 0,
    val meanValue: Int = 0,
    val diastolicValue: Int = 0,
    val measurementTime: Long = 0
)
