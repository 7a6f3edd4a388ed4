/*
 * Blood pressures and optional pulse rate recorded at one measurement time.
 */
package vet.inpulse.core.models.model

data class NibpMeasurementSummary(
    val measurementTime: Long,
    val bloodPressures: BloodPressures,
    val pulsePerMinute: PulsePerMinute?,
)
