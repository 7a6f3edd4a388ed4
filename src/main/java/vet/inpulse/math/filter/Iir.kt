/*
 * Designs IIR filter coefficients: calcKandNorm pre-warps a frequency into k = tan(π·f/sr) plus a
 * normalizer, and each first- or second-order design turns these into one section.
 * nOrderButterworth builds higher orders by cascading second-order sections, each with a Q taken
 * from a pole angle, plus one first-order section for odd orders. The band-pass design joins an
 * N-order high-pass and an N-order low-pass.
 */
package vet.inpulse.math.filter

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sqrt
import kotlin.math.tan

@Suppress("MemberVisibilityCanBePrivate")
object Iir {
    /**
     * About 0.7071; used for order 2 and by the fixed-Q Butterworth wrappers.
     */
    val butterworthQFactor = 1 / sqrt(2.0)

    private fun calcKandNorm(
        f: Double,
        sr: Double,
        q: Double,
    ): KAndNorm {
        // Example: f = sr/4 gives k = 1, and with q = 0.7071, norm = 1/(1 + 1.414 + 1) ≈ 0.293; f
        // near sr/2 makes k grow without bound.
        val k = tan(PI * f / sr)
        val norm = 1 / (1 + k / q + k * k)
        return KAndNorm(k, norm)
    }

    data class KAndNorm(val k: Double ,val norm: Double)

    private fun nOrderButterworth(
        order: Int,
        f: Double,
        sr: Double,
        provideFirstOrder: (f: Double, sr: Double) -> Filter.Single,
        provideSecondOrder: (f: Double, sr: Double, q: Double) -> Filter.Single,
    ): Filter {
        require(order >= 1) { "Invalid order: $order. Must be >= 1." }
        return when (order) {
            in Int.MIN_VALUE..0 -> throw IllegalArgumentException("order < 1")
            1 -> provideFirstOrder(f, sr)
            2 -> provideSecondOrder(f, sr, butterworthQFactor)
            else -> {
                // n counts the second-order sections; isOdd is 1 for odd orders.
                val n = order / 2
                val isOdd = order % 2
                val vStep = PI / order
                // Example for order 5: thetas π/5 and 2π/5 give q ≈ 0.618 and 1.618. Order 4
                // starts at π/8, giving q ≈ 0.541 and 1.307.
                val v0 = if (isOdd > 0) vStep else vStep / 2
                // Cascade of 2nd order sections, plus one 1st order section for odd orders
                val chunks = buildList {
                    repeat(n) {
                        val theta = v0 + it * vStep
                        val q = 1 / (2 * cos(theta))
                        add(provideSecondOrder(f, sr, q))
                    }
                    if (isOdd > 0) {
                        add(provideFirstOrder(f, sr))
                    }
                }.toTypedArray()
                Filter.Cascaded(chunks)
            }
        }
    }

    /**
     * 1st order, 6db/oct
     * k = 1 / tan(pi * cutoffFrequency / samplingFrequency)
     * a0 = a1 = 1 / (1 + k)
     * b1 = (1 - k) * a0
     */
    fun lowPass1stOrder(cutoffFrequency: Double, samplingFrequency: Double): Filter {
        // 1st order filter steepness cutoff does not depend on Q value
        val (t) = calcKandNorm(cutoffFrequency, samplingFrequency, 1.0)
        // Unlike highPass1stOrder, k here is the reciprocal of the tangent; f = sr/4 gives a0 = a1
        // = 0.5 and a last coefficient of 0.
        val k = 1 / t
        val a1 = 1 / (k + 1)
        return Filter.Single.FirstOrder(a1, a1, (1 - k) * a1)
    }

    fun highPass1stOrder(cutoffFrequency: Double, samplingFrequency: Double): Filter {
        // 1st order filter steepness cutoff does not depend on Q value
        val (k) = calcKandNorm(cutoffFrequency, samplingFrequency, 1.0)
        // Here k is the tangent itself; f = sr/4 gives 0.5, −0.5 and 0.
        val a0 = 1 / (1 + k)
        return Filter.Single.FirstOrder(a0, -a0, (k - 1) * a0)
    }

    fun lowPass2ndOrder(
        cutoffFrequency: Double,
        samplingFrequency: Double,
        qFactor: Double,
    ): Filter {
        val (k, norm) = calcKandNorm(cutoffFrequency, samplingFrequency, qFactor)

        val b0 = k * k * norm
        val b1 = 2 * b0
        val b2 = b0

        // a1 and a2 are the same in every second-order design here. 1 + a1 + a2 reduces to
        // 4·k²·norm, which is also the value of b0 + b1 + b2 above.
        val a1 = 2 * (k * k - 1) * norm
        val a2 = (1 - k / qFactor + k * k) * norm

        return Filter.Single.Biquad(b0, b1, b2, a1, a2)
    }

    /**
     * Gives the same coefficients as lowPassButterNOrder with order 2, which also uses
     * butterworthQFactor.
     */
    fun lowPassButter2ndOrder(cutoffFrequency: Double, samplingFrequency: Double): Filter =
        lowPass2ndOrder(cutoffFrequency, samplingFrequency, butterworthQFactor)

    /**
     * Computes a 2nd order highpass filter with cutoff frequency [cutoffFrequency].
     */
    fun highPass2ndOrder(
        cutoffFrequency: Double,
        samplingFrequency: Double,
        qFactor: Double,
    ): Filter {
        val (k, norm) = calcKandNorm(cutoffFrequency, samplingFrequency, qFactor)

        // b0 − b1 + b2 = 4·norm, which matches 1 − a1 + a2.
        val b0 = norm
        val b1 = -2 * b0
        val b2 = b0

        val a1 = 2 * (k * k - 1) * norm
        val a2 = (1 - k / qFactor + k * k) * norm

        return Filter.Single.Biquad(b0, b1, b2, a1, a2)
    }

    fun highPassButter2ndOrder(cutoffFrequency: Double, samplingFrequency: Double): Filter =
        highPass2ndOrder(cutoffFrequency, samplingFrequency, butterworthQFactor)

    /**
     * Computes a 2nd order notch filter with center frequency [centerFrequency].
     */
    fun notch2ndOrder(
        centerFrequency: Double,
        samplingFrequency: Double,
        qFactor: Double,
    ): Filter {
        val (k, norm) = calcKandNorm(centerFrequency, samplingFrequency, qFactor)
        // Relative to 1 and a2, b0 is k/q·norm lower and b2 is k/q·norm higher, while a1 equals
        // b1.
        val b0 = (1 + k * k) * norm
        val b1 = 2 * (k * k - 1) * norm
        val b2 = (1 + k * k) * norm

        val a1 = b1
        val a2 = (1 - k / qFactor + k * k) * norm

        return Filter.Single.Biquad(b0, b1, b2, a1, a2)
    }

    fun bandPass2ndOrder(
        centerFrequency: Double,
        samplingFrequency: Double,
        qFactor: Double,
    ): Filter {
        val (k, norm) = calcKandNorm(centerFrequency, samplingFrequency, qFactor)
        // With b1 = 0 and b2 = −b0, both b0 + b1 + b2 and b0 − b1 + b2 are zero.
        val b0 = k / qFactor * norm
        val b1 = 0.0
        val b2 = -b0
        val a1 = 2 * (k * k - 1) * norm
        val a2 = (1 - k / qFactor + k * k) * norm
        return Filter.Single.Biquad(b0, b1, b2, a1, a2)
    }

    fun bandPassButterNOrder(
        order: Int,
        highPassFrequency: Double,
        lowPassFrequency: Double,
        samplingFrequency: Double,
    ): Filter {
        val hpf = highPassButterNOrder(order, highPassFrequency, samplingFrequency)
        val lpf = lowPassButterNOrder(order, lowPassFrequency, samplingFrequency)
        return hpf.combine(lpf)
    }

    /**
     * The casts hold because lowPass1stOrder and lowPass2ndOrder build Filter.Single subtypes even
     * though they are declared as Filter; highPassButterNOrder relies on the same.
     */
    fun lowPassButterNOrder(
        order: Int,
        cutoffFrequency: Double,
        samplingFrequency: Double,
    ): Filter =
        nOrderButterworth(
            order,
            cutoffFrequency,
            samplingFrequency,
            { f, sr -> lowPass1stOrder(f, sr) as Filter.Single },
            { f, sr, q -> lowPass2ndOrder(f, sr, q) as Filter.Single },
        )

    fun highPassButterNOrder(
        order: Int,
        cutoffFrequency: Double,
        samplingFrequency: Double,
    ): Filter =
        nOrderButterworth(
            order,
            cutoffFrequency,
            samplingFrequency,
            { f, sr -> highPass1stOrder(f, sr) as Filter.Single },
            { f, sr, q -> highPass2ndOrder(f, sr, q) as Filter.Single },
        )
}
