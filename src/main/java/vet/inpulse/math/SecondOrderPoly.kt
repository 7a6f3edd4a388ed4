/*
 * Represents a·x² + b·x + c; eval computes it, and plus adds the two polynomials coefficient by
 * coefficient.
 */
package vet.inpulse.math

import kotlin.math.pow

data class SecondOrderPoly(val a: Double, val b: Double, val c: Double) {
    fun eval(x: Double): Double = a*x.pow(2) + b*x + c

    operator fun plus(other: SecondOrderPoly): SecondOrderPoly =
        SecondOrderPoly(a + other.a, b + other.b, c + other.c)
}
