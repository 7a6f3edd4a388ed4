/*
 * Pairs a maximum value with its index as immutable data.
 */
package vet.inpulse.math

data class MaxIndexDouble(val maxValue: Double, val index: Int)
