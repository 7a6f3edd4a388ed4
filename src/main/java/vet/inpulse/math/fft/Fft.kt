/*
 * Computes an in-place radix-2 FFT over a strided slice of a ComplexArray, along with one-sided
 * and two-sided power spectra, a windowed spectrogram and Blackman windows. The fft function first
 * permutes the slice into bit-reversed order, then runs log2(n) butterfly stages. Twiddle factors
 * come from sin/cos tables that are built once per length and kept in a module-level map shared by
 * all calls.
 */
package vet.inpulse.math.fft

import vet.inpulse.math.binaryLog
import vet.inpulse.math.intIsBinary
import vet.inpulse.math.complex.Complex
import vet.inpulse.math.complex.ComplexArray
import kotlin.math.PI
import kotlin.math.cos

/**
 * Keyed by transform length n; each entry holds the sin and cos of -2πj/n for j in 0 until n/2.
 */
private val sinCosLookupTables: MutableMap<Int, Pair<DoubleArray, DoubleArray>> = mutableMapOf()


fun realSpectralPower(
    fft: ComplexArray,
    fftOffset: Int = 0,
    fftStride: Int = 1,
    fftLength: Int = fft.size,
    powerOut: DoubleArray,
    powerOffset: Int = 0,
    powerStride: Int = 1) {
    require(intIsBinary(fftLength)) { "Length must be a power of 2. Was $fftLength."}

    // Only bins 0 until n/2 are written: for n=8 these are bins 0 to 3, and the Nyquist bin 4 is
    // left out.
    val halfSize = fftLength / 2
    val sc = Complex()
    // normalization by 1 / (length * 2π)
    val normalizationFactor = 1.0/(fftLength * (2 * PI))

    for (i in 0 until halfSize) {
        fft.get(i * fftStride + fftOffset, sc)

        var power = sc.magSqr * normalizationFactor
        // all bins but the first (DC) are doubled in the one-sided spectrum
        if (i != 0) {
            power *= 2
        }
        powerOut[powerOffset + i * powerStride] = power

    }
}


fun spectrogram(data: ComplexArray, offset: Int, stride: Int, length: Int, windowSize: Int) {
    // Only whole windows are transformed: length 10 with windowSize 4 gives 2 windows and leaves
    // the last 2 samples untouched; each window starts windowSize*stride elements after the
    // previous one.
    val arrays : Int = kotlin.math.floor(length.toDouble() / windowSize).toInt()

    for (array : Int in 0 until arrays){
        fft(data, offset + (windowSize * array * stride) , stride, windowSize)
    }
}

fun complexSpectralPower(
    fft: ComplexArray,
    fftOffset: Int = 0,
    fftStride: Int = 1,
    fftLength: Int = fft.size,
    power: DoubleArray,
    powerOffset: Int = 0,
    powerStride: Int = 1) {
    require(intIsBinary(fftLength)) { "Length must be a power of 2. Was $fftLength."}

    val sc          = Complex()
    // normalization by 1 / (length * 2π)
    val normalizationFactor = 1.0/(fftLength * (2 * PI))

    // Unlike realSpectralPower, every bin up to fftLength is written and none is doubled.
    for (i in 0 until fftLength){
        fft.get(i * fftStride + fftOffset, sc)
        power[powerOffset + i * powerStride] = sc.magSqr * normalizationFactor
    }
}

fun fft(data: ComplexArray, offset: Int = 0, stride: Int = 1, length: Int = data.size) {
    require(intIsBinary(length) || length == 1) { "Length must be a power of 2. Was $length."}

    val n = length
    val logN = binaryLog(n)

    val sc = Complex()
    val dst = Complex()
    val tmp = Complex()

    // Stage s uses block size 2^s and steps ti by n/(2·blockSize), so the twiddle index
    // i·n/(2·blockSize) stays below n/2, the table size.
    val (sin, cos) = getLUT(n)
    bitReverse(data, offset, stride, n)
    var currentBlockSize = 1

    for (stage in 0 until logN){
        var ti = 0
        for (i in 0 until currentBlockSize) {
            sc.set(cos[ti], sin[ti])
            ti += 1 shl (logN - stage - 1)
            // For n=4 at stage 1 (block size 2), i=1 pairs j=1 with element 3 using twiddle index
            // 1; upper becomes lower − w·upper and lower becomes lower + w·upper.
            for (j in i until n step currentBlockSize * 2) {
                val upper = offset + (j + currentBlockSize) * stride
                data.get(upper, tmp)
                tmp.timesAssign(sc)
                val lower = offset + j * stride
                data.get(lower, dst)
                dst.minusAssign(tmp)
                data.set(upper, dst)
                // lower is read again because dst now holds the difference.
                data.get(lower, dst)
                dst.plusAssign(tmp)
                data.set(lower, dst)
            }
        }

        currentBlockSize += currentBlockSize
    }
}

fun blackmanWindow(length: Int): DoubleArray {
    val dst = DoubleArray(length)
    blackmanWindow(dst, 0, 1, length)
    return dst
}

fun bitReverse(array: ComplexArray, offset: Int, stride: Int, length: Int) {
    val halfLength: Int = length / 2
    var target = 0

    val tmp1 = Complex()
    val tmp2 = Complex()

    // target follows the bit-reversed value of position by adding one from the top bit down,
    // clearing leading ones and then setting the next bit; for n=8, position 1 gives 4. Swapping
    // only when position < target exchanges each pair once.
    for (position in 1 until length - 1) {
        var prefixMask = halfLength
        while (target >= prefixMask) {
            target -= prefixMask
            prefixMask /= 2
        }
        target += prefixMask
        if (position < target) {
            array.get(position * stride + offset, tmp1)
            array.get(target * stride + offset, tmp2)
            array.set(position * stride + offset, tmp2)
            array.set(target * stride + offset, tmp1)
        }
    }
}

private fun getLUT(n: Int): Pair<DoubleArray, DoubleArray> {
    // A cached entry returns the same arrays to every later caller of that length.
    sinCosLookupTables[n]?.let { return it }
    var o: Double
    val halfLength: Int = n / 2
    val sins: DoubleArray = DoubleArray(halfLength)
    val coss: DoubleArray = DoubleArray(halfLength)
    for (j in 0 until halfLength) {
        // The negative angle gives the forward-transform kernel e^(-2πij/n).
        o = (-(2 * PI) * j) / n
        sins[j] = kotlin.math.sin(o)
        coss[j] = kotlin.math.cos(o)
    }
    val res = sins to coss
    sinCosLookupTables[n] = res

    return res
}

fun blackmanWindow(out: DoubleArray, offset: Int, stride: Int, length: Int) {
    // Dividing by length−1 makes the window symmetric, with both ends equal to 0.42 − 0.5 + 0.08 =
    // 0.
    val N: Double = (length - 1).toDouble()
    val a0: Double = 0.42
    val a1: Double = 0.5
    val a2: Double = 0.08
    for (i in 0 until length) {
        val i2Pi = ((2 * PI) * i)
        out[offset + i * stride] = a0 - a1 * cos(i2Pi / N) + a2 * cos((i2Pi * 2) / N)
    }
}
