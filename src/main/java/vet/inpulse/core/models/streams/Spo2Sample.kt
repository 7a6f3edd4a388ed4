/*
 * Holds one timestamped SpO2 reading as a float.
 */
package vet.inpulse.core.models.streams

data class Spo2Sample(val timestamp: Long, val value: Float)
