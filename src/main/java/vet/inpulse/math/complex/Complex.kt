/*
 * Provides a mutable complex number in rectangular form with arithmetic operators. Operators
 * without the Assign suffix return a new Complex. The Assign variants and set methods overwrite
 * this instance in place. Division multiplies by the reciprocal, and toPolar converts to magnitude
 * and angle.
 */
package vet.inpulse.math.complex

import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Fields are mutable, so equals and hashCode reflect the current values at each call.
 */
data class Complex(var real: Double = 0.0, var imag: Double = 0.0) {

    val magSqr: Double
        inline get() = real.pow(2) + imag.pow(2)

    val mag: Double
        inline get() = sqrt(magSqr)

    val conj: Complex
        get() = Complex(real, -imag)

    val reciprocal: Complex
        /**
         * Example: for 3+4i, magSqr is 25, giving 0.12-0.16i; a zero value yields NaN components.
         */
        inline get() = Complex(real / magSqr, -imag / magSqr)

    fun set1R(): Complex {
        this.real = 1.0
        this.imag = 0.0
        return this
    }

    inline fun set(other: Complex): Complex {
        this.real = other.real
        this.imag = other.imag
        return this
    }

    inline fun set(real: Double, imag: Double): Complex {
        this.real = real
        this.imag = imag
        return this
    }

    inline operator fun plus(c: Complex): Complex {
        return Complex(this.real + c.real, this.imag + c.imag)
    }

    inline operator fun plusAssign(c: Complex) {
        this.real += c.real
        this.imag += c.imag
    }

    inline operator fun minus(c: Complex): Complex {
        return Complex(this.real - c.real, this.imag - c.imag)
    }

    inline operator fun minusAssign(c: Complex) {
        this.real -= c.real
        this.imag -= c.imag
    }

    inline operator fun times(c: Complex): Complex {
        return Complex(real * c.real - imag * c.imag, imag * c.real + real * c.imag)
    }

    inline operator fun timesAssign(c: Complex) {
        // Both results are computed before assigning because the imaginary formula still needs the
        // old real value.
        val newReal = real * c.real - imag * c.imag
        val newImag = imag * c.real + real * c.imag
        real = newReal
        imag = newImag
    }

    inline operator fun div(c: Complex): Complex {
        // Only an exact zero magnitude is rejected, throwing IllegalArgumentException.
        require(c.magSqr != 0.0) { "Division by zero. c=$c." }
        return this * c.reciprocal
    }

    inline operator fun divAssign(c: Complex) {
        require(c.magSqr != 0.0) { "Division by zero. c=$c." }
        this *= c.reciprocal
    }

    inline operator fun unaryPlus(): Complex {
        // Returns the same instance, not a copy, so mutating the result mutates the operand.
        return this
    }

    inline operator fun plus(r: Int): Complex {
        return Complex(real + r, imag)
    }

    inline operator fun plus(r: Float): Complex {
        return Complex(real + r, imag)
    }

    inline operator fun plus(r: Double): Complex {
        return Complex(real + r, imag)
    }

    /**
     * Adding a real scalar changes only the real part; imag is untouched.
     */
    inline operator fun plusAssign(r: Int) {
        real += r
    }

    inline operator fun plusAssign(r: Float) {
        real += r
    }

    inline operator fun plusAssign(r: Double) {
        real += r
    }

    inline operator fun minus(r: Int): Complex {
        return Complex(real - r, imag)
    }

    inline operator fun minus(r: Float): Complex {
        return Complex(real - r, imag)
    }

    inline operator fun minus(r: Double): Complex {
        return Complex(real - r, imag)
    }

    inline operator fun minusAssign(r: Double) {
        real -= r
    }

    /**
     * Not marked operator, so it must be called as c.times(2.0) rather than written c * 2.0.
     */
    inline fun times(d: Double): Complex {
        return Complex(real * d, imag * d)
    }

    inline fun timesAssign(d: Double) {
        real *= d
        imag *= d
    }

    inline fun toPolar(): Polar {
        val r = this.mag
        // atan2 already resolves the quadrant from the signs of both components
        val alpha = atan2(imag, real)
        return Polar(r, alpha)
    }
}
