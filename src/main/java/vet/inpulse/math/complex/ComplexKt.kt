/*
 * Adds free functions and mixed-type operators for Complex: exponential, integer powers, square
 * roots, and scalar-on-the-left arithmetic such as 2.0 - c. The pow functions go through polar
 * form, raising r to n and multiplying alpha by n.
 */
@file:JvmName("ComplexKt")

package vet.inpulse.math.complex

import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.sin
import kotlin.math.sqrt

fun exp(c: Complex): Complex {
    // Uses e^(a+bi) = e^a(cos b + i sin b); e.g. a=0, b=π gives about -1 with a tiny imaginary
    // residue.
    val abs = exp(c.real)
    val arg = c.imag

    return Complex(abs*cos(arg), abs*sin(arg))
}

operator fun Double.minus(c: Complex): Complex =
    Complex(this - c.real, -c.imag)

operator fun Double.plus(c: Complex): Complex =
    Complex(this + c.real, c.imag)

operator fun Float.minus(c: Complex): Complex =
    Complex((this - c.real).toDouble(), -c.imag)

operator fun Float.plus(c: Complex): Complex =
    Complex(this.toDouble() + c.real, c.imag)

operator fun Int.minus(c: Complex): Complex =
    Complex((this - c.real), -c.imag)

operator fun Int.plus(c: Complex): Complex =
    Complex((this + c.real), c.imag)

val Float.i: Complex
    get() = Complex(0.0, this.toDouble())

val Double.i: Complex
    get() = Complex(0.0, this)

val Int.i: Complex
    get() = Complex(0.0, this.toDouble())

fun pow(c: Complex, n: Int): Complex {
    val p = c.toPolar()
    val r = p.r.pow(n)
    // Example: i squared has r=1 and alpha=π/2, so real is cos π = -1 and imag is near 0 but not
    // exactly 0.
    val real = r*cos(n * p.alpha)
    val imag = r*sin(n * p.alpha)
    return Complex(real, imag)
}

fun sqrt(c: Complex): List<Complex> {
    if (c.imag == 0.0) {
        return if (c.real >= 0.0) { // Wurzel(a + bi) = Wurzel(5) -> a= Wurzel(5) i Ist 0
            listOf(Complex(sqrt(c.real), 0.0))
        } else { // Wurzel(-49) =  i * Wurzel(49)   a + bi -> 0 + 7i
            listOf(Complex(imag = sqrt(-c.real)))
        }
    }

    // Calculate magnitude
    val mag = c.mag

    // Calculate real and imaginary parts
    val realPart = sqrt((mag + c.real) / 2.0)
    // sign gives the root's imaginary part the same sign as c.imag, so squaring returns c; e.g.
    // 3+4i: mag 5, parts 2 and 1, roots 2+i and -2-i.
    val imagPart = sign(c.imag) * sqrt((mag - c.real) / 2.0)

    return listOf(Complex(realPart, imagPart), Complex(-realPart, -imagPart))
}

fun pow(p: Polar, n: Int): Polar {
    val r = p.r.pow(n)
    val real = r*cos(n * p.alpha)
    val imag = r*sin(n * p.alpha)
    return Complex(real, imag).toPolar()
}
