/*
 * Holds the slope a and intercept b that firstOrderFit computes.
 */
package vet.inpulse.math

data class FirstOrderPoly(val a: Double, val b: Double)
