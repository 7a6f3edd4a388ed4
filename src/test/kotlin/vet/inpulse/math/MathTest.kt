/*
 * Checks the numeric library against known results. FFTs are checked against a direct DFT, IIR
 * filters by their measured gain, and wavelets by rebuilding their input; peak finding, fits,
 * interpolation, smoothing, vectors and complex arithmetic are checked too. Most tests share the
 * 16-sample signal below, and several pass an offset and a stride so that routines reading every
 * second element are covered as well.
 */
package vet.inpulse.math

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import vet.inpulse.math.complex.Complex
import vet.inpulse.math.complex.ComplexArray
import vet.inpulse.math.complex.Polar
import vet.inpulse.math.complex.imags
import vet.inpulse.math.complex.realToComplex
import vet.inpulse.math.complex.reals
import vet.inpulse.math.complex.sqrt
import vet.inpulse.math.complex.toComplex
import vet.inpulse.math.fft.fft
import vet.inpulse.math.fft.realSpectralPower
import vet.inpulse.math.filter.Filter
import vet.inpulse.math.filter.Iir
import vet.inpulse.math.linalg.Vec3
import vet.inpulse.math.wavelet.Haar
import vet.inpulse.math.wavelet.HaarCentered
import vet.inpulse.math.wavelet.VALID_DB
import vet.inpulse.math.wavelet.biOrthogonal31
import vet.inpulse.math.wavelet.dbn
import vet.inpulse.math.wavelet.dbnCentered
import vet.inpulse.math.wavelet.decomposeCompact
import vet.inpulse.math.wavelet.dwt
import vet.inpulse.math.wavelet.idwt
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin

class MathTest {
    /**
     * The slope term it * 0.05 keeps the signal from repeating over its 16 samples.
     */
    private val signal = DoubleArray(16) { sin(it * 0.7) + 0.5 * cos(it * 2.1) + it * 0.05 }

    @Test
    fun fftMatchesTheDiscreteFourierTransformOnAStridedSlice() {
        // 33 slots are enough for indices 1, 3, …, 31, which hold the 16 input values.
        val data = ComplexArray(33)
        signal.forEachIndexed { i, v -> data.set(1 + 2 * i, Complex(v, -v / 2)) }
        fft(data, offset = 1, stride = 2, length = 16)
        for (k in 0 until 16) {
            val expected = Complex()
            // This is the direct DFT, X[k] = Σ x[n]·e^(−2πikn/16), with the exponential written as
            // the cosine and sine of the negative angle.
            signal.forEachIndexed { n, v -> expected += Complex(v, -v / 2) * Complex(cos(-2 * PI * k * n / 16), sin(-2 * PI * k * n / 16)) }
            assertEquals(expected.real, data.get(1 + 2 * k).real, 1e-9)
            assertEquals(expected.imag, data.get(1 + 2 * k).imag, 1e-9)
        }
    }

    @Test
    fun oneSidedPowerDoublesEveryBinButDc() {
        // Each call builds a 16-sample cosine at the given bin plus a DC offset and keeps the
        // 8-bin one-sided power.
        fun power(bin: Int, dc: Double) = DoubleArray(8).also { out ->
            val x = DoubleArray(16) { dc + cos(2 * PI * bin * it / 16) }.realToComplex()
            fft(x)
            realSpectralPower(x, powerOut = out)
        }
        // A unit cosine puts magnitude N/2 = 8 into its bin. The expected values divide by 16·2π,
        // and every bin except DC is doubled: 2·8·8/(16·2π).
        val norm = 16 * 2 * PI
        assertEquals(2 * 8.0 * 8.0 / norm, power(1, 0.0)[1], 1e-9)
        // Bin 7 is the last bin of the 8-bin output, and it is doubled like bin 1.
        assertEquals(2 * 8.0 * 8.0 / norm, power(7, 0.0)[7], 1e-9)
        // A DC offset of 1 gives bin 0 a magnitude of 16, which is not doubled, so the power is
        // 16·16/norm; the cosine at bin 3 adds nothing to bin 0.
        assertEquals(16.0 * 16.0 / norm, power(3, 1.0)[0], 1e-9)
    }

    @Test
    fun butterworthAndNotchFiltersPassAndStopTheirBands() {
        // reset clears the state left by the previous frequency. The RMS of the late window times
        // √2 is the amplitude of a settled sine, so a gain of 1 means the sine passes untouched.
        fun gain(filter: Filter, f: Double): Double {
            val x = signalSin(4000, 1000, f)
            filter.reset()
            filter.filter(x)
            return rms(x, 3000, 1000) * kotlin.math.sqrt(2.0)
        }
        val lowPass = Iir.lowPassButterNOrder(4, 50.0, 1000.0)
        assertEquals(1.0, gain(lowPass, 5.0), 1e-3)
        // At its cutoff a Butterworth filter of any order passes 1/√2 ≈ 0.7071, which holds for
        // both edges of the band pass below.
        assertEquals(0.7071, gain(lowPass, 50.0), 1e-3)
        assertEquals(0.0, gain(lowPass, 250.0), 1e-3)
        val highPass = Iir.highPassButterNOrder(3, 50.0, 1000.0)
        assertEquals(0.7071, gain(highPass, 50.0), 1e-3)
        assertEquals(1.0, gain(highPass, 250.0), 1e-3)
        val notch = Iir.notch2ndOrder(50.0, 1000.0, 5.0)
        assertEquals(0.0, gain(notch, 50.0), 1e-3)
        assertEquals(1.0, gain(notch, 200.0), 1e-2)
        val bandPass = Iir.bandPassButterNOrder(2, 5.0, 200.0, 1000.0)
        assertEquals(1.0, gain(bandPass, 32.0), 1e-3)
        assertEquals(0.7071, gain(bandPass, 200.0), 2e-3)
        // a step settles at 1 through the low pass and at 0 through the high pass
        val step = DoubleArray(2000) { 1.0 }
        // Only the last of the 2000 outputs is checked, long after the step's transient has died
        // out.
        lowPass.reset(); assertEquals(1.0, DoubleArray(2000).also { lowPass.filter(step, dest = it) }.last(), 1e-9)
        highPass.reset(); assertEquals(0.0, DoubleArray(2000).also { highPass.filter(step, dest = it) }.last(), 1e-9)
    }

    @Test
    fun waveletTransformsReconstructTheirInput() {
        // Every order listed in VALID_DB is tested along with the fixed wavelets.
        val wavelets = listOf(Haar, HaarCentered, biOrthogonal31(), dbnCentered(8)) + VALID_DB.map { dbn(it) }
        for (wavelet in wavelets) {
            val coefficients = DoubleArray(16)
            // Three levels on 16 samples leave two approximation coefficients; idwt must undo all
            // three levels to within 1e-8.
            dwt(wavelet, signal, 0, 1, coefficients, 0, 1, 16, 3)
            val back = DoubleArray(16)
            idwt(wavelet, coefficients, 0, 1, back, 0, 1, 16, 3)
            assertArrayEquals(wavelet.name, signal, back, 1e-8)
        }
        val haar = DoubleArray(4)
        // One Haar level on 1, 3, 5, 7 gives the pair sums (1+3)·c = 4c and (5+7)·c = 12c first,
        // then the differences (1−3)·c and (5−7)·c, both −2c, where c = 1/√2.
        dwt(Haar, doubleArrayOf(1.0, 3.0, 5.0, 7.0), 0, 1, haar, 0, 1, 4, 1)
        val c = 1 / kotlin.math.sqrt(2.0)
        assertArrayEquals(doubleArrayOf(4 * c, 12 * c, -2 * c, -2 * c), haar, 1e-12)
        // the compact decomposition holds the same coefficients, with the range of every band
        val compact = DoubleArray(17)
        // The output starts at index 1 of a 17-slot array, so the returned ranges are array
        // positions: two levels on 16 samples give a2 at 1..4, d2 at 5..8 and d1 at 9..16.
        val ranges = decomposeCompact(Haar, signal, 0, 1, compact, 1, 1, 16, 2)
        val expected = DoubleArray(16).also { dwt(Haar, signal, 0, 1, it, 0, 1, 16, 2) }
        assertArrayEquals(expected, compact.copyOfRange(1, 17), 1e-12)
        assertEquals(listOf(1..4, 5..8, 9..16), listOf(ranges.a(2), ranges.d(2), ranges.d(1)).map { it.first..it.last })
    }

    @Test
    fun findPeaksKeepsTheHighestOfNearbyPeaksInHeightOrder() {
        fun bumps(vararg b: Triple<Int, Double, Double>) = DoubleArray(120) { i -> b.sumOf { (at, h, w) -> h * exp(-(i - at) * (i - at) / w) } }
        // The narrow bump at 86 lies within 10 samples of the taller bump at 80, so it is dropped;
        // the peaks that remain come out tallest first.
        val x = bumps(Triple(20, 1.0, 18.0), Triple(50, 3.0, 18.0), Triple(80, 2.0, 18.0), Triple(86, 1.0, 1.0))
        assertEquals(listOf(50, 80, 20), findPeaks(x, minPeakDistance = 10).map { it.index })
        // a broad peak whose window reaches up the flank of a taller one is placed by a fitted parabola
        assertEquals(listOf(60, 50), findPeaks(bumps(Triple(50, 1.0, 200.0), Triple(60, 3.0, 8.0)), minPeakDistance = 10).map { it.index })
        // below the minimal height only the tallest stays; double sided finds the trough too
        assertEquals(listOf(50), findPeaks(x, minPeakHeight = 2.5, minPeakDistance = 10).map { it.index })
        // the ratio filter keeps values within a ratio of the last kept one, the first being the reference
        assertEquals(listOf(12.0, 15.0), ratioFilter(listOf(10.0, 12.0, 30.0, 0.0, 15.0), 1.0, 1.5) { it })
        // A sine with a period of 32 has maxima at 8 and 40 and minima at 24 and 56. The heights
        // are equal, so the indices are sorted before the comparison.
        val wave = DoubleArray(64) { sin(2 * PI * it / 32) }
        assertEquals(listOf(8, 24, 40, 56), findPeaks(wave, minPeakDistance = 4, doubleSided = true).map { it.index }.sorted())
    }

    @Test
    fun polynomialFitsAndRegressionRecoverTheirCoefficients() {
        val xs = sequenceOf(-2.0, -1.0, 0.5, 1.0, 3.0)
        // The coefficients are rounded to nine decimals before the data-class equality check,
        // since the fit carries floating-point error.
        assertEquals(FirstOrderPoly(2.0, 1.0), firstOrderFit(xs, xs.map { 2 * it + 1 }).let { FirstOrderPoly(Math.round(it.a * 1e9) / 1e9, Math.round(it.b * 1e9) / 1e9) })
        val quadratic = secondOrderPolyFit(xs, xs.map { 3 * it * it - 2 * it + 5 })
        assertArrayEquals(doubleArrayOf(3.0, -2.0, 5.0), doubleArrayOf(quadratic.a, quadratic.b, quadratic.c), 1e-9)
        // The expected value fits a line through the origin: Σxy/Σx² = 27.9/14 ≈ 1.993. A slope
        // with an intercept would be 1.95 and would fail the 0.01 tolerance.
        assertEquals(2.0, leastSquaresFit(sequenceOf(1.0, 2.0, 3.0), sequenceOf(2.1, 3.9, 6.0)), 0.01)
        val yi = DoubleArray(3)
        // Both segments have slope 2, so 0.5 maps to 1 and 2.0 maps to 4. 4.0 lies past the last
        // point and gets 8, because the last segment is extended.
        linearInterpolate(doubleArrayOf(0.0, 1.0, 3.0), doubleArrayOf(0.0, 2.0, 6.0), doubleArrayOf(0.5, 2.0, 4.0), yi)
        assertArrayEquals(doubleArrayOf(1.0, 4.0, 8.0), yi, 1e-12)
    }

    @Test
    fun aVectorBuiltFromItsComponentsHasTheirLengthAndEqualsOneBuiltFromAnArray() {
        assertEquals(5.0, Vec3(3.0, 4.0, 0.0).length, 0.0)
        assertEquals(Vec3(doubleArrayOf(3.0, 4.0, 0.0)), Vec3(3.0, 4.0, 0.0))
    }

    @Test
    fun smoothingDifferencesAndRampsOnStridedBuffers() {
        val strided = doubleArrayOf(0.0, 1.0, 0.0, 2.0, 0.0, 3.0, 0.0, 4.0, 0.0, 5.0)
        val average = DoubleArray(5)
        // Offset 1 and stride 2 read 1, 2, 3, 4, 5 from the odd slots. With one neighbour on each
        // side, the ends average only two values: (1+2)/2 = 1.5 and (4+5)/2 = 4.5.
        movavg(strided, 1, 2, average, 0, 1, 5, 1)
        assertArrayEquals(doubleArrayOf(1.5, 2.0, 3.0, 4.0, 4.5), average, 1e-12)
        val median = DoubleArray(6)
        // Offset 1 skips the 99. Only positions 2 and 3 have a full window of five values: the
        // median of 5, 1, 9, 2, 7 is 5, and of 1, 9, 2, 7, 3 it is 3.
        movmedian(doubleArrayOf(99.0, 5.0, 1.0, 9.0, 2.0, 7.0, 3.0), 1, 1, median, 0, 1, 6, 2)
        assertArrayEquals(doubleArrayOf(5.0, 3.0), median.copyOfRange(2, 4), 0.0)
        // The second difference of consecutive squares is always 2; the output keeps the input's
        // length, with the last two slots left at zero.
        assertArrayEquals(doubleArrayOf(2.0, 2.0, 2.0, 0.0, 0.0), diff(doubleArrayOf(0.0, 1.0, 4.0, 9.0, 16.0), 2), 0.0)
        // The end value is left out: the step is (2 − 1)/4 = 0.25, so the samples run 1, 1.25,
        // 1.5, 1.75.
        assertArrayEquals(doubleArrayOf(1.0, 1.25, 1.5, 1.75), ramp(4, 1.0, 2.0), 1e-12)
    }

    @Test
    fun complexArraysAndNumbersKeepTheirArithmetic() {
        val array = (doubleArrayOf(1.0, 2.0, 3.0) to doubleArrayOf(-1.0, 0.0, 4.0)).toComplex()
        assertEquals(Complex(3.0, 4.0), array.get(2))
        val copy = ComplexArray(5)
        // Two elements starting at index 1, (2, 0) and (3, 4), land at positions 3 and 4 of the
        // five-slot array.
        array.copyInto(1, copy, 3, 2)
        assertArrayEquals(doubleArrayOf(0.0, 0.0, 0.0, 2.0, 3.0), copy.reals(), 0.0)
        assertArrayEquals(doubleArrayOf(0.0, 0.0, 0.0, 0.0, 4.0), copy.imags(), 0.0)
        assertEquals(listOf(Complex(1.0, -1.0), Complex(2.0, 0.0), Complex(3.0, 4.0)), array.iterator().asSequence().toList())

        // (1 + 2i)(3 + 4i) = 3 + 4i + 6i + 8i² = −5 + 10i, and the division below undoes it.
        assertEquals(Complex(-5.0, 10.0), Complex(1.0, 2.0) * Complex(3.0, 4.0))
        assertEquals(Complex(1.0, 2.0), Complex(-5.0, 10.0) / Complex(3.0, 4.0))
        // sqrt returns both roots of 3 + 4i, the positive one first: (2 + i)² = 4 + 4i − 1.
        assertEquals(listOf(Complex(2.0, 1.0), Complex(-2.0, -1.0)), sqrt(Complex(3.0, 4.0)))
        // Polar multiplication multiplies the radii and adds the angles, 2·3 = 6 and 0.3 + 0.4 =
        // 0.7; division divides the radii and subtracts the angles.
        val product = Polar(2.0, 0.3) * Polar(3.0, 0.4)
        assertEquals(6.0, product.r, 1e-12); assertEquals(0.7, product.alpha, 1e-12)
        val quotient = Polar(6.0, 0.7) / Polar(3.0, 0.4)
        assertEquals(2.0, quotient.r, 1e-12); assertEquals(0.3, quotient.alpha, 1e-12)
        val rect = (Polar(2.0, 0.3) * Polar(3.0, 0.4)).toComplex()
        val direct = Polar(2.0, 0.3).toComplex() * Polar(3.0, 0.4).toComplex()
        assertEquals(direct.real, rect.real, 1e-12); assertEquals(direct.imag, rect.imag, 1e-12)
    }
}
