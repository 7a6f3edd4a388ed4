/*
 * Holds a complex number as magnitude r and angle alpha, the angle used in radians by toComplex.
 * Multiplication and division work directly on magnitude and angle, while addition and subtraction
 * convert both operands to Complex and back. The assigning operators overwrite the receiver's
 * fields in place.
 */
package vet.inpulse.math.complex

import kotlin.math.cos
import kotlin.math.sin

data class Polar(var r: Double =1.0, var alpha: Double) {
    operator fun plus(p: Polar)              : Polar = (this.toComplex() + p.toComplex()).toPolar()
    operator fun plusAssign(p: Polar)        {
        val polar = this + p
        this.r = polar.r
        this.alpha = polar.alpha
    }
    operator fun minus(p: Polar)             : Polar = (this.toComplex() - p.toComplex()).toPolar()
    operator fun minusAssign(p: Polar)       {
        val polar = this - p
        this.r = polar.r
        this.alpha = polar.alpha
    }
    /**
     * Angles add without wrapping, so angles of 3.0 and 3.0 give 6.0 rather than a value within
     * one turn.
     */
    operator fun times(p: Polar)             : Polar = Polar(this.r * p.r, this.alpha + p.alpha )
    operator fun timesAssign(p: Polar)       {
        this.r *= p.r
        this.alpha += p.alpha
    }
    operator fun div(p: Polar)               : Polar {
        require(p.r != 0.0) { "Magnitude r == 0." }
        return Polar(this.r / p.r, this.alpha - p.alpha )
    }
    operator fun divAssign(p: Polar)         {
        require(p.r != 0.0) { "Magnitude r == 0." }
        this.r /= p.r
        this.alpha -= p.alpha
    }

    fun getReciprocal():Polar    = Polar(1.div(this.r), -this.alpha)
    fun toComplex():Complex      = Complex(this.r * cos(this.alpha), this.r * sin(this.alpha))
}
