/*
 * Signal helpers: Pearson correlation through commons-math SimpleRegression, integer differences,
 * a sample-count formula, and forward-backward filtering. The filtering helpers build a
 * CombinedFilter, run it and free it, choosing filtFilt32b or the library filtFilt by the platform
 * flag.
 */
package vet.inpulse.core.signalprocessing.math_utils

import java.security.InvalidParameterException

import org.apache.commons.math3.stat.regression.SimpleRegression

import med.inpulse.signal_processing.exceptions.NativeMemoryException
import med.inpulse.signal_processing.filters.CombinedFilter
import med.inpulse.signal_processing.filters.IIR
import med.inpulse.signal_processing.filters.IIRType
import med.inpulse.signal_processing.filters.SimpleFilter

val is32bits by lazy {
    val platform = System.getProperty("os.arch", "x86")
    // Matches the os.arch prefix ignoring case, so x86_64 also yields true; a missing property
    // counts as x86.
    platform.startsWith("x86", true)
}

val iir by lazy{ IIR() }

fun correlation(xArray: List<Float>, yArray: List<Float>): Double{
    val regressor = SimpleRegression()
    // Needs at least two equal-length series; the result is SimpleRegression's r.
    if(xArray.size != yArray.size || xArray.size < 2) throw InvalidParameterException("Wrong parameters")
    for(i in xArray.indices)
        regressor.addData(xArray[i].toDouble(), yArray[i].toDouble())
    return regressor.r
}

fun correlation(xArray: FloatArray, offsetX: Int, yArray: FloatArray, offsetY: Int, length: Int): Double{
    val regressor = SimpleRegression()
    for(i in 0 until length)
        regressor.addData(xArray[offsetX + i].toDouble(), yArray[offsetY + i].toDouble())
    return regressor.r
}

val List<Int>.deltas : IntArray get() =
    if (size > 1) IntArray(size - 1) {
        // For [1, 4, 9] the result is [3, 5]; fewer than two items give an empty array.
        this[it + 1] - this[it]
    } else intArrayOf()

fun FloatArray.indicesAsDouble(): Sequence<Double> = indices.asSequence().map { it.toDouble() }
fun getNumSamplesForDesiredPressureWidth(
    slope: Float,
    pressureRange:Int,
    samplingFrequency:Int
): Int {
    // The product is taken in Int before dividing by slope, then truncated: range 20, rate 100 and
    // slope 4 give 500.
    return (pressureRange * samplingFrequency / slope).toInt()
}

fun lowPassSignal(source: FloatArray, destination: FloatArray, samplingFrequency: Int, cutoffFrequency: Float, order: Int) {
    val filter = CombinedFilter(samplingFrequency)
    filter.add(SimpleFilter(samplingFrequency, iir.Butter(order, cutoffFrequency, 0f, samplingFrequency, IIRType.LOW_PASS)), IIRType.SIMPLE)

    if(is32bits) {
        filter.filtFilt32b(samplingFrequency, source, destination)
    } else {
        filter.filtFilt(source, 0, destination, 0, source.size)
    }

    filter.free()
}

@Throws(NativeMemoryException::class)
fun CombinedFilter.filtFilt32b(samplingRate: Int, source: FloatArray, dest: FloatArray) {
    val maxPadLen = samplingRate * 2
    val sourceLen = source.size

    // Padding applies only when the signal is at least twice the pad. A rate of 100 gives a
    // 200-sample pad and needs 400 samples; shorter input goes to filterArray instead.
    if(maxPadLen <= sourceLen / 2) {
        val padPre = FloatArray(maxPadLen)
        val padPost = FloatArray(maxPadLen)

        //Filter and pad init
        for(index in 0 until maxPadLen)
            // The first maxPadLen samples go through filterData in reverse order before the signal
            // itself.
            padPre[index] = filterData(source[maxPadLen - 1 - index])

        for(index in 0 until sourceLen)
            dest[index] = filterData(source[index])

        for(index in 0 until maxPadLen)
            padPost[index] = filterData(source[sourceLen - 2])

        //Reversing arrays
        padPre.reverse()
        padPost.reverse()
        // Reversing dest lets the second filterData pass run over the forward output from end to
        // start; the final reverse restores the original sample order.
        dest.reverse()

        //Filtering reversed signal and pad
        for(index in 0 until maxPadLen)
            padPost[index] = filterData(padPost[index])

        for(index in 0 until sourceLen)
            dest[index] = filterData(dest[index])

        //TODO Obliczać punkt rozpoczęcia remove padding
        dest.reverse()
    } else {
        filterArray(source, dest, samplingRate)
    }
}

fun filtFiltSignal(source: FloatArray, dest: FloatArray, fs: Int, filtBuilder: CombinedFilter.() -> Unit) {
    //Filtering
    val filter = CombinedFilter(fs)
    // The caller's lambda adds the stages to the filter before any data passes through it.
    filtBuilder.invoke(filter)
    if(is32bits) {
        filter.filtFilt32b(fs, source, dest)
    } else {
        filter.filtFilt(source, 0, dest, 0, source.size)
    }
    filter.free()
}

fun <T>List<T>.ratioFilter(minRatio: Double, maxRatio: Double, valueFunction: (T) -> Double) = vet.inpulse.math.ratioFilter(this, minRatio, maxRatio, valueFunction)
