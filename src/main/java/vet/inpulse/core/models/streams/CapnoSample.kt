/*
 * Holds one timestamped reading of inspired CO2, etCO2 and respiration rate, all stored as
 * integers.
 */
package vet.inpulse.core.models.streams

data class CapnoSample(
    val timestamp: Long,
    val inspiredCO2: Int,
    val etCO2: Int,
    val respRate: Int,
)
