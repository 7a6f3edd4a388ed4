/*
 * Pairs a float maximum with the index where it occurs.
 */
package vet.inpulse.math

data class MaxIndexFloat(val maxValue: Float, val index: Int)
