/*
 * Holds a double value together with its integer index position.
 */
package vet.inpulse.math

data class Peak(val index: Int, val value: Double)
