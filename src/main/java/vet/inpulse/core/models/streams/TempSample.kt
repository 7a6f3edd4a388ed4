/*
 * Holds one timestamped reading of t1 and t2, with v1 and v2 defaulting to zero.
 */
package vet.inpulse.core.models.streams

data class TempSample(val timestamp: Long, val t1: Float, val t2: Float, val v1: Float = 0f, val v2: Float = 0f)
