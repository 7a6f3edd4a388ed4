package vet.inpulse.math

import kotlin.math.PI
import kotlin.math.absoluteValue
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Sum of all integers from 1 to [n].
 */
fun consecutiveSum(n: Int): Int {
    require(n > 0) { "n must be positive" }
    // The product is formed before halving, so it overflows Int for n above 46340. Example: 4
    // gives 5 * 4 / 2 = 10.
    return (n + 1) * n / 2
}

fun factorial(n: Int): Int {
    require(n > 0) { "n must be positive" }
    var result = 1
    // Int holds up to 12! = 479001600; larger n overflows.
    for (i in 1..n) result *= i
    return result
}

/**
 * Position of the [index]-th item in a buffer read with [offset] and [stride].
 */
@Suppress("NOTHING_TO_INLINE")
inline fun element(offset: Int, stride: Int, index: Int): Int = index * stride + offset

private fun requirePositiveStride(stride: Int) {
    // Zero is rejected as well as negative values.
    require(stride > 0) { "stride cannot be negative" }
}

/**
 * Returns the base 2 logarithm of [n], or -1 when [n] is not a power of two.
 */
fun binaryLog(n: Int): Int {
    var log = 0
    var value = 1
    while (value < n) {
        value *= 2
        log++
    }
    // Example: 8 loops to value 8 with log 3 and returns 3, while 6 also reaches 8 but returns -1.
    // Zero and negative n return -1.
    if (n != 1 shl log) return -1
    return log
}

/**
 * Because of > 0, 1 (two to the power 0) is not counted.
 */
fun isBinary(n: Int): Boolean = binaryLog(n) > 0

@JvmName("intIsBinary")
fun Int.isBinary(): Boolean = isBinary(this)

/**
 * convert a power value to decibels (dB) using the formula
 * ```
 * Pdb = 10 * log10(P)
 * ```
 *
 * @param src the source signal to be converted to db scale
 * @param srcOffset the offset into the source to begin read
 * @param srcStride the stride on the source to use
 * @param dest the destination array to write to
 * @param destOffset the offset into the destination at which to write
 * @param destStride the stride in the destination to use.
 * @param length the number of items to process (n.b. no stride).
 */
fun decibel(
    src: DoubleArray,
    srcOffset: Int = 0,
    srcStride: Int = 1,
    dest: DoubleArray = src,
    destOffset: Int = 0,
    destStride: Int = 1,
    length: Int = src.size
) {
    // By default the result overwrites src in place. Example: 100 gives 20 dB, 0 gives -infinity
    // and negative values give NaN.
    for (i in 0 until length)
        dest[element(destOffset, destStride, i)] =
            10.0 * log10(src[element(srcOffset, srcStride, i)])
}

/**
 * Calculates the euclidean norm (L2 norm, i.e. p = 2), where the
 * normalized vector is defined as:
 * ```math
 * x_normalized = x / NORM(x, 2)
 * ```
 *
 * @param data source data to be normalized
 * @param srcOffset offset into the source buffer
 * @param srcStride stride for the source buffer
 * @param dest destination array where normalized data is written
 * @param destOffset offset into the destination buffer
 * @param destStride stride for the destination buffer
 * @param length number of items to process on the source.
 */
fun l2normalize(
    data: DoubleArray,
    srcOffset: Int,
    srcStride: Int,
    dest: DoubleArray,
    destOffset: Int,
    destStride: Int,
    length: Int
) {
    // An all-zero input has a norm of 0, and 0 / 0 makes every output NaN.
    val normVal = norm(data, srcOffset, srcStride, length, 2)
    for (i in 0 until length) {
        dest[element(destOffset, destStride, i)] =
            data[element(srcOffset, srcStride, i)] / normVal
    }
}

fun l2normalize(data: DoubleArray, srcOffset: Int, dest: DoubleArray, destOffset: Int, length: Int) {
    l2normalize(data, srcOffset, 1, dest, destOffset, 1, length)
}

fun l2normalize(data: DoubleArray, dest: DoubleArray) {
    require(dest.size >= data.size) { "destination can't fit data" }
    l2normalize(data, 0, 1, dest, 0, 1, data.size)
}

fun l2normalize(data: DoubleArray): DoubleArray {
    val dest = DoubleArray(data.size)
    l2normalize(data, 0, 1, dest, 0, 1, data.size)
    return dest
}

fun l2normalize(
    data: FloatArray,
    srcOffset: Int,
    srcStride: Int,
    dest: FloatArray,
    destOffset: Int,
    destStride: Int,
    length: Int
) {
    // Unlike the Double variant, both strides are checked here, before norm is computed.
    require(srcStride > 0 && destStride > 0) { "stride cannot be negative" }
    val normVal = norm(data, srcOffset, srcStride, length, 2)
    for (i in 0 until length) {
        dest[element(destOffset, destStride, i)] =
            data[element(srcOffset, srcStride, i)] / normVal
    }
}

fun l2normalize(data: FloatArray, srcOffset: Int, dest: FloatArray, destOffset: Int, length: Int) {
    l2normalize(data, srcOffset, 1, dest, destOffset, 1, length)
}

fun l2normalize(data: FloatArray, dest: FloatArray) {
    require(dest.size >= data.size) { "destination can't fit data" }
    l2normalize(data, 0, 1, dest, 0, 1, data.size)
}

fun l2normalize(data: FloatArray): FloatArray {
    val dest = FloatArray(data.size)
    l2normalize(data, 0, 1, dest, 0, 1, data.size)
    return dest
}

/**
 * Returns the maximum value and the buffer position at which it was found.
 */
fun maxIndex(data: DoubleArray, offset: Int = 0, stride: Int = 1, length: Int = data.size): MaxIndexDouble {
    require(length > 0) { "length must be > 0." }
    var maxPosition = -1
    var maxVal = Double.NEGATIVE_INFINITY
    for (i in 0 until length) {
        val position = element(offset, stride, i)
        val currentVal = data[position]
        // Strict > keeps the first of equal maxima. If every item is NaN or -infinity, the
        // position stays -1.
        if (currentVal > maxVal) {
            maxPosition = position
            maxVal = currentVal
        }
    }
    // The position is a buffer position: offset 2, stride 3 with the maximum at i = 1 gives 5.
    return MaxIndexDouble(maxVal, maxPosition)
}

fun maxIndex(data: FloatArray, offset: Int = 0, stride: Int = 1, length: Int = data.size): MaxIndexFloat {
    require(length > 0) { "length must be > 0." }
    var maxPosition = -1
    var maxVal = Float.NEGATIVE_INFINITY
    for (i in 0 until length) {
        val position = element(offset, stride, i)
        val currentVal = data[position]
        if (currentVal > maxVal) {
            maxPosition = position
            maxVal = currentVal
        }
    }
    return MaxIndexFloat(maxVal, maxPosition)
}

/**
 * Arithmetic mean of the data; an empty array gives 0.
 */
fun mean(data: DoubleArray, offset: Int, stride: Int, length: Int): Double {
    var sum = 0.0
    // Only an empty array returns 0. A zero length on a non-empty array divides 0 by 0, which
    // gives NaN.
    if (data.isEmpty()) return 0.0
    for (i in 0 until length)
        sum += data[element(offset, stride, i)]
    return sum / length
}

fun mean(data: DoubleArray, offset: Int, length: Int): Double = mean(data, offset, 1, length)

fun mean(data: DoubleArray): Double = mean(data, 0, 1, data.size)

fun mean(data: FloatArray, offset: Int, stride: Int, length: Int): Float {
    var sum = 0.0f
    if (data.isEmpty()) return 0.0f
    for (i in 0 until length)
        sum += data[element(offset, stride, i)]
    return sum / length
}

fun mean(data: FloatArray, offset: Int, length: Int): Float = mean(data, offset, 1, length)

fun mean(data: FloatArray): Float = mean(data, 0, 1, data.size)

/**
 * Calculates the root mean squared (rms) value of a signal, which is defined as
 * ```math
 * value_rms = sqrt( mean( x^2 ))
 * ```
 *
 * @param data The signal to sum
 * @param offset The offset into the signal to begin processing
 * @param stride The stride for the signal
 * @param length The number of items to process
 */
fun rms(data: DoubleArray, offset: Int, stride: Int, length: Int): Double {
    requirePositiveStride(stride)
    var sum = 0.0
    for (i in 0 until length)
        sum += data[element(
            offset,
            stride,
            i
        )].pow(2)
    // Example: 3, 4 gives sqrt((9 + 16) / 2) ≈ 3.54. A length of 0 gives NaN.
    return sqrt(sum / length)
}

fun rms(data: DoubleArray, offset: Int, length: Int): Double = rms(data, offset, 1, length)

fun rms(data: DoubleArray): Double = rms(data, 0, 1, data.size)

fun rms(data: FloatArray, offset: Int, stride: Int, length: Int): Float {
    requirePositiveStride(stride)
    var sum = 0.0f
    for (i in 0 until length)
        sum += data[element(offset, stride, i)].pow(2)
    return sqrt(sum / length)
}

fun rms(data: FloatArray, offset: Int, length: Int): Float = rms(data, offset, 1, length)

fun rms(data: FloatArray): Float = rms(data, 0, 1, data.size)

/**
 * Calculates the standard deviation of a set of data, which is calculated as
 * ```math
 * SD = sqrt( 1/(length - 1) sum( (data - mean)^2
 * ```
 *
 * @param data The signal to perform the operation on
 * @param srcOffset offset into the signal
 * @param length The number of items to process from the offset.
 */
fun stddev(
    data: DoubleArray,
    srcOffset: Int,
    srcStride: Int,
    length: Int
): Double {
    requirePositiveStride(srcStride)
    val dataMean = mean(
        data,
        srcOffset,
        srcStride,
        length
    )
    var sum = 0.0
    for (i in 0 until length)
        sum += (data[element(srcOffset, srcStride, i)] - dataMean).pow(2)
    // This divides by length - 1 (the sample deviation). Example: 2, 4 has mean 3 and a squared
    // sum of 2, giving sqrt(2) ≈ 1.414. Length 1 gives NaN.
    return sqrt((1.0 / (length - 1)) * sum)
}

fun stddev(data: DoubleArray, srcOffset: Int, length: Int): Double = stddev(data, srcOffset, 1, length)

fun stddev(data: DoubleArray): Double = stddev(data, 0, 1, data.size)

fun stddev(
    data: FloatArray,
    srcOffset: Int,
    srcStride: Int,
    length: Int
): Float {
    requirePositiveStride(srcStride)
    val dataMean = mean(data, srcOffset, srcStride, length)
    var sum = 0.0f
    for (i in 0 until length)
        sum += (data[element(srcOffset, srcStride, i)] - dataMean).pow(2)
    return sqrt((1.0f / (length - 1)) * sum)
}

fun stddev(data: FloatArray, srcOffset: Int, length: Int): Float = stddev(data, srcOffset, 1, length)

fun stddev(data: FloatArray): Float = stddev(data, 0, 1, data.size)

/**
 * Calculates the nth moment
 *
 * @param data the data on which the moment is calculated
 * @param srcOffset the offset into the data
 * @param srcStride the stride for the data
 * @param length the number of items to process
 * @param moment the order of the moment
 */
fun nthMoment(
    data: DoubleArray,
    srcOffset: Int,
    srcStride: Int,
    length: Int,
    moment: Int,
    probabilityFunction: (Double) -> Double = { 1.0 / length }
): Double {
    // The expected value uses probabilityFunction as a weight, while the central moment below
    // always weighs items by 1 / length.
    val ee = DoubleArray(length)
    var value = 0.0
    var expected = 0.0
    for (i in 0 until length) {
        val item = data[element(srcOffset, srcStride, i)]
        expected += probabilityFunction(item) * item
    }
    for (i in 0 until length)
        ee[i] = (data[element(srcOffset, srcStride, i)] - expected).pow(moment)
    for (i in ee.indices)
        value += 1.0 / length * ee[i]
    return value
}

fun expectedValue(
    data: DoubleArray,
    srcOffset: Int,
    srcStride: Int,
    length: Int,
    probabilityFunction: (Double) -> Double = { 1.0 / length }
): Double {
    var sum = 0.0
    for (i in 0 until length) {
        val item = data[element(srcOffset, srcStride, i)]
        sum += probabilityFunction(item) * item
    }
    return sum
}

/**
 * The fourth (k = 4) moment divided by the fourth power of the standard deviation
 *
 * @param data The data on which the operation will be performed
 * @param srcOffset The offset into the data
 * @param srcStride The stride on the array
 * @param length the number of items to process
 */
fun kurtosis(
    data: DoubleArray,
    srcOffset: Int,
    srcStride: Int,
    length: Int,
    probabilityFunction: (Double) -> Double = { 1.0 / length }
): Double {
    val sigma = stddev(
        data,
        srcOffset,
        srcStride,
        length
    )
    return nthMoment(
        data,
        srcOffset,
        srcStride,
        length,
        4,
        probabilityFunction
    ) / sigma.pow(4)
}

fun movavg(
    data: DoubleArray,
    srcOffset: Int,
    srcStride: Int,
    dest: DoubleArray,
    destOffset: Int,
    destStride: Int,
    length: Int,
    window: Int
) {
    for (i in 0 until length) {
        // Positions are buffer positions, clamped to the first and last items. With offset 0,
        // stride 1, length 10 and window 2, item 0 averages positions 0..2.
        val start = max(element(srcOffset, srcStride, i-window), srcOffset)
        val stop = min(element(srcOffset, srcStride, i+window), element(srcOffset, srcStride, length - 1))
        val range = (start..stop) step srcStride
        val items = range.length()
        var sum = 0.0
        for (index in range)
            sum += data[index]
        dest[element(destOffset, destStride, i)] = sum / items
    }
}
fun movmedian(
    data: DoubleArray,
    srcOffset: Int,
    srcStride: Int,
    dest: DoubleArray,
    destOffset: Int,
    destStride: Int,
    length: Int,
    window: Int
) {
    requirePositiveStride(srcStride)
    requirePositiveStride(destStride)
    require(window % 2 == 0) { "window must be even" }
    // A window of `window` samples on each side plus the centre needs at most window * 2 + 1
    // slots.
    val medianWorkingData = DoubleArray(window * 2 + 1)
    for (i in 0 until length) {
        val start = max(element(srcOffset, srcStride, i-window), srcOffset)
        val stop = min(element(srcOffset, srcStride, i+window), element(srcOffset, srcStride, length-1))
        val range = (start..stop) step srcStride
        // The buffer is refilled every step so values from an earlier, wider window do not linger.
        // Unused slots sort to the front as -infinity.
        fill(medianWorkingData, 0, medianWorkingData.size, Double.NEGATIVE_INFINITY)
        for((n,j) in range.withIndex()) {
            medianWorkingData[n] = data[j]
        }
        medianWorkingData.sort()
        val count = range.length()
        val first = medianWorkingData.size - count
        dest[element(destOffset, destStride, i)] =
            (medianWorkingData[first + (count - 1) / 2] + medianWorkingData[first + count / 2]) / 2
    }
}

/** The Euclidean length of the whole array. */
fun norm(data: DoubleArray): Double = norm(data, 0, 1, data.size, 2)

/**
 * A [norm] of -1 gives the maximum value, a positive [norm] the p-norm.
 */
fun norm(
    data: DoubleArray,
    offset: Int,
    stride: Int,
    length: Int,
    norm: Int
): Double {
    requirePositiveStride(stride)
    // -1 gives the largest value, not the largest magnitude. Zero and other negative values throw.
    when {
        norm == -1 -> {
            var maxVal = Double.NEGATIVE_INFINITY
            for (i in 0 until length) {
                val currentVal =
                    data[element(offset, stride, i)]
                if (currentVal > maxVal) {
                    maxVal = currentVal
                }
            }
            return maxVal
        }
        norm <= 0 -> {
            throw IllegalArgumentException("Zero norm not supported")
        }
        // Other positive values of norm
        else -> {
            var sum = 0.0
            for (i in 0 until length)
                sum += data[element(offset, stride, i)].pow(norm)
            // Example: 3, 4 with norm 2 gives 5. With odd norms, negative items reduce the sum.
            return sum.pow(1.0 / norm)
        }
    }
}

fun norm(
    data: FloatArray,
    offset: Int,
    stride: Int,
    length: Int,
    norm: Int
): Float {
    requirePositiveStride(stride)
    when {
        norm == -1 -> {
            var maxVal = Float.NEGATIVE_INFINITY
            for (i in 0 until length) {
                val currentVal = data[element(offset, stride, i)]
                if (currentVal > maxVal) {
                    maxVal = currentVal
                }
            }
            return maxVal
        }
        norm <= 0 -> {
            throw IllegalArgumentException("Zero norm not supported")
        }
        else -> {
            var sum = 0.0f
            for (i in 0 until length)
                sum += data[element(offset, stride, i)].pow(norm)
            return sum.pow(1.0f / norm)
        }
    }
}

/**
 * n-th order discrete difference; with [shiftOutput] the results are written n items later.
 */
fun diff(
    data: DoubleArray,
    srcOffset: Int,
    srcStride: Int,
    dest: DoubleArray,
    destOffset: Int,
    destStride: Int,
    length: Int,
    n: Int,
    shiftOutput: Boolean = false
) {
    requirePositiveStride(srcStride)
    requirePositiveStride(destStride)
    require(n > 0) { "can only do positive n diffs" }
    val outputOffset = if (!shiftOutput) 0 else n
    // register the series of values to perform the iterative diff from
    val diffSize = consecutiveSum(n + 1) - 1
    val diffArray = DoubleArray(diffSize)
    // the starting index in the arrays to get the next series from
    val seriesOffsetInit = consecutiveSum(n) - 1
    // Only length - n results exist, because each one needs n + 1 consecutive samples.
    val loopStop = length - n
    for (i in 0 until loopStop) {
        for (j in 0..n) {
            diffArray[j + seriesOffsetInit] =
                data[element(srcOffset, srcStride, i + j)] // grab the next series
        }
        // Each pass turns the level of k + 1 values into the level of k values below it. For data
        // 1, 4, 9 with n = 2, slots 2..4 hold 1, 4, 9 and slots 0..1 become 3, 5.
        for (k in n downTo 2) {
            val localSeriesStart = consecutiveSum(k) - 1
            val localSeriesEnd = consecutiveSum(k - 1) - 1
            for (j in 0 until k) {
                diffArray[j + localSeriesEnd] =
                    diffArray[j + localSeriesStart + 1] -
                            diffArray[j + localSeriesStart]
            }
        }
        // The last two slots always form the lowest level, so their difference is the n-th
        // difference: 5 - 3 = 2 in the example above. Shifting moves result i to i + n, which
        // leaves the first n destination slots unwritten.
        dest[element(destOffset, destStride, i + outputOffset)] =
            diffArray[1] - diffArray[0]
    }
}

fun diff(
    data: DoubleArray,
    srcOffset: Int,
    dest: DoubleArray,
    destOffset: Int,
    length: Int,
    n: Int,
    shiftOutput: Boolean = false
) {
    diff(data, srcOffset, 1, dest, destOffset, 1, length, n, shiftOutput)
}

fun diff(data: DoubleArray, dest: DoubleArray, n: Int, shiftOutput: Boolean = false) {
    diff(data, 0, 1, dest, 0, 1, data.size, n, shiftOutput)
}

/**
 * The output array is full length, so shifted results fit. Unshifted results leave the last n
 * slots at zero.
 */
fun diff(data: DoubleArray, n: Int, shiftOutput: Boolean = false): DoubleArray {
    val dest = DoubleArray(data.size)
    diff(data, 0, 1, dest, 0, 1, data.size, n, shiftOutput)
    return dest
}

fun diff(
    data: FloatArray,
    srcOffset: Int,
    srcStride: Int,
    dest: FloatArray,
    destOffset: Int,
    destStride: Int,
    length: Int,
    n: Int
) {
    requirePositiveStride(srcStride)
    requirePositiveStride(destStride)
    require(n > 0) { "can only do positive n diffs" }
    val diffArray = FloatArray(consecutiveSum(n + 1) - 1)
    val seriesOffsetInit = consecutiveSum(n) - 1
    val loopStop = length - n
    for (i in 0 until loopStop) {
        for (j in 0..n) {
            diffArray[j + seriesOffsetInit] = data[element(srcOffset, srcStride, i + j)]
        }
        for (k in n downTo 2) {
            val localSeriesStart = consecutiveSum(k) - 1
            val localSeriesEnd = consecutiveSum(k - 1) - 1
            for (j in 0 until k) {
                diffArray[j + localSeriesEnd] =
                    diffArray[j + localSeriesStart + 1] -
                            diffArray[j + localSeriesStart]
            }
        }
        dest[element(destOffset, destStride, i)] = diffArray[1] - diffArray[0]
    }
}

fun diff(data: FloatArray, srcOffset: Int, dest: FloatArray, destOffset: Int, length: Int, n: Int) {
    diff(data, srcOffset, 1, dest, destOffset, 1, length, n)
}

fun diff(data: FloatArray, dest: FloatArray, n: Int) {
    diff(data, 0, 1, dest, 0, 1, data.size, n)
}

fun diff(data: FloatArray, n: Int): FloatArray {
    // data.size - 1 slots is exactly the output count when n is 1.
    val dest = FloatArray(data.size - 1)
    diff(data, 0, 1, dest, 0, 1, data.size, n)
    return dest
}

fun linearInterpolate(
    x: DoubleArray,
    y: DoubleArray,
    xi: DoubleArray,
    yi: DoubleArray
) {
    require(x.size == y.size) { "x.size != y.size" }
    require(xi.size == yi.size) { "xi.size != yi.size" }
    for (i in 0 until (x.size - 1))
        require(x[i] < x[i + 1]) { "values of x must be strictly increasing" }
    for (i in xi.indices) {
        // get bounding x values
        var indexFloor: Int
        val xx = xi[i]
        val indexInsert = x.indexOfFirst { xx <= it }
        // -1 when no x value is >= xx
        indexFloor = if (indexInsert == -1) -1 else max(0, indexInsert - 1)
        // Past the last x, the floor moves to the last point and the branch below uses the final
        // segment for extrapolation.
        if (indexFloor == -1) indexFloor = x.size - 1
        val lowerX: Double
        val lowerY: Double
        val upperX: Double
        val upperY: Double
        if (indexFloor >= x.size - 1) {
            lowerX = x[indexFloor - 1]
            lowerY = y[indexFloor - 1]
            upperX = x[indexFloor]
            upperY = y[indexFloor]
        } else {
            lowerX = x[indexFloor]
            lowerY = y[indexFloor]
            upperX = x[indexFloor + 1]
            upperY = y[indexFloor + 1]
        }

        // do the lerp
        val offset = (xx - lowerX) / (upperX - lowerX)
        yi[i] = lowerY + offset * (upperY - lowerY)
    }
}

fun splineInterpolate(
    x: DoubleArray,
    y: DoubleArray,
    xi: DoubleArray,
    yi: DoubleArray
) {
    fun splineH00(t: Double) = 2.0 * t.pow(3) - 3.0 * t.pow(2) + 1.0
    fun splineH10(t: Double) = t.pow(3) - 2.0 * t.pow(2) + t
    fun splineH01(t: Double) = -2.0 * t.pow(3) + 3.0 * t.pow(2)
    fun splineH11(t: Double) = t.pow(3) - t.pow(2)
    require(x.size > 1) { "must be at least size 2" }
    require(x.size == y.size) { "x and y must have same size" }
    require(xi.size == yi.size) { "xi and yi must have same size" }
    val m = DoubleArray(x.size)
    // approximate tangents
    for (k in 1 until m.size - 1) {
        val hMinus = x[k] - x[k - 1]
        require(hMinus > 0.0) { "Control points must have only increasing values of x" }
        val hPlus = x[k + 1] - x[k]
        // Interior tangents average the two neighbouring secant slopes.
        m[k] = (y[k] - y[k - 1]) / hMinus + (y[k + 1] - y[k]) / hPlus
        m[k] *= 0.5
    }
    // endpoint tangents are just line segments
    m[0] = (y[1] - y[0]) / (x[1] - x[0])
    m[m.size - 1] = (y[y.size - 1] -
            y[y.size - 2]) / (x[x.size - 1] - x[x.size - 2])
    for (i in xi.indices) {
        var n = 0
        val xisearch = xi[i]
        // The segment search stops at the last segment, so points beyond the last x extrapolate
        // from it. Points below x[0] use segment 0 with a negative t.
        while (n < x.size - 2) {
            if (xisearch >= x[n + 1]) {
                if (xisearch == x[n + 1]) {
                    yi[i] = x[n + 1]
                }
                n++
            } else break
        }
        val b = xisearch - x[n]
        val a = x[n + 1] - x[n]
        val t: Double = b / a
        // The tangents are slopes per unit x, so they are scaled by the segment width a because
        // the Hermite basis works on t in 0..1.
        yi[i] = y[n] * splineH00(t) +
                m[n] * a * splineH10(t) +
                y[n + 1] * splineH01(t) +
                m[n + 1] * a * splineH11(t)
    }
}

fun nyquist(
    out: DoubleArray,
    offset: Int,
    stride: Int,
    length: Int
) {
    for (i in 0 until length)
        // This gives 1, -1, 1, …, the alternating sequence at half the sampling rate.
        out[element(offset, stride, i)] = (-1.0).pow(i)
}

fun nyquist(length: Int): DoubleArray = DoubleArray(length).apply {
    nyquist(
        this,
        0,
        1,
        length
    )
}

fun step(
    out: DoubleArray, offset: Int, stride: Int, length: Int,
    stepOffset: Int = 0,
    initialValue: Double = 0.0,
    finalValue: Double = 1.0
) {
    // Example: length 5 with stepOffset 2 gives 0, 0, 1, 1, 1.
    for (i in 0 until length)
        out[element(offset, stride, i)] =
            if (i < stepOffset) initialValue else finalValue
}

fun step(
    length: Int,
    stepOffset: Int = 0,
    initialValue: Double = 0.0,
    finalValue: Double = 1.0
): DoubleArray = DoubleArray(length).apply {
    step(
        this,
        0,
        1,
        length,
        stepOffset,
        initialValue,
        finalValue
    )
}

fun ramp(
    out: DoubleArray, offset: Int, stride: Int, length: Int,
    initialValue: Double = 0.0,
    finalValue: Double = 1.0
) {
    // Example: length 4 from 0 to 1 gives 0, 0.25, 0.5, 0.75.
    val slope = (finalValue - initialValue) / length
    for (i in 0 until length)
        out[element(offset, stride, i)] = initialValue + slope * i
}

fun ramp(
    length: Int,
    initialValue: Double = 0.0,
    finalValue: Double = 1.0
): DoubleArray = DoubleArray(length).apply {
    ramp(
        this,
        0,
        1,
        length,
        initialValue,
        finalValue
    )
}

fun signalSin(
    out: DoubleArray, offset: Int, stride: Int, length: Int,
    samplingRate: Int,
    frequency: Double = 1.0,
    initialPhase: Double = 0.0,
    amplitude: Double = 1.0
) {
    // The phase advance per sample is 2π·frequency / samplingRate. For a rate of 8 and frequency 1
    // that is π/4, or 8 samples per cycle.
    val stepSize = 2 * PI / samplingRate * frequency
    var arg = initialPhase
    for (i in 0 until length) {
        out[element(offset, stride, i)] = amplitude * sin(arg)
        arg += stepSize
        // Wrapping keeps the phase bounded over long signals.
        if (arg > 2 * PI) arg -= 2 * PI
    }
}

fun signalSin(
    length: Int,
    samplingRate: Int,
    frequency: Double = 1.0,
    initialPhase: Double = 0.0,
    amplitude: Double = 1.0
): DoubleArray = DoubleArray(length).apply {
    signalSin(
        this, 0, 1, length,
        samplingRate, frequency, initialPhase, amplitude
    )
}

fun impulse(out: DoubleArray, offset: Int, stride: Int, length: Int) {
    // This is the same position as element(offset, stride, 0).
    out[offset] = 1.0
    for (i in 1 until length) out[element(offset, stride, i)] = 0.0
}

fun impulse(length: Int): DoubleArray = DoubleArray(length).apply {
    // A new DoubleArray is already all zeros.
    this[0] = 1.0
}

/**
 * Returns the indexes of the items matching [predicate].
 */
fun <T> List<T>.findIndexes(predicate: (T) -> Boolean): List<Int> {
    val indexes = ArrayList<Int>()
    for (i in indices) {
        if (predicate(this[i])) indexes.add(i)
    }
    return indexes
}

/**
 * Returns the peaks of a signal.
 *
 * @param signal the signal in which the peaks are detected
 * @param minPeakHeight peaks with maximum y value less than the given peak height are rejected
 * @param minPeakDistance neighboring peaks separated by more than the minimal peak distance are treated as individual peaks
 * @param minPeakWidth peaks having an estimated width less than the given minimal peak width are rejected
 * @param maxPeakWidth peaks having an estimated width greater than the given maximal peak width are rejected
 * @param doubleSided work on the magnitude around the mean, finding minima as well as maxima
 */
fun findPeaks(
    signal: DoubleArray,
    minPeakHeight: Double = Double.MIN_VALUE,
    minPeakDistance: Int = 1,
    minPeakWidth: Double = 1.0,
    maxPeakWidth: Double = Double.POSITIVE_INFINITY,
    doubleSided: Boolean = false
): List<Peak> {
    require(signal.size > 1) { "no data available" }

    var b = signal
    // Negative values are only allowed when double sided
    if (!doubleSided) {
        // signal has at least two items here, so minOrNull is never null.
        require(signal.minOrNull()!! >= 0.0) { "data contains negative values. use doubleSided = true" }
    } else {
        // Subtract the mean and take the absolute value i.e. work with
        // magnitude
        val meanValue = mean(signal)
        b = DoubleArray(signal.size)

        for (i in signal.indices) b[i] = (signal[i] - meanValue).absoluteValue
    }

    // Do discrete derivative; a peak is where it crosses zero
    val dx = diff(
        b,
        1,
        true
    )
    // The shifted derivative leaves the first value empty, use the next one
    dx[0] = dx[1]

    // Calculate the second derivative since it gives the positive or negative
    // sign of the peaks
    val d2x = diff(
        b,
        2,
        true
    )
    // Fill the first two values left empty by the shifted derivative
    d2x[0] = d2x[min(2, d2x.size - 1)]
    // d2x[0] was just set from d2x[2], so both leading slots take the first computed value.
    d2x[1] = d2x[0]

    // A peak is indicated by a zero crossing of the first derivative
    // while the 2nd derivative is less than 0
    val pkZeroCrossings = ArrayList<Int>()
    for (i in 1 until b.size) {
        // A product of zero or less means the slope changes sign or is flat at one of the two
        // points.
        val zeroCrossingDxCriteria = dx[i] * dx[i - 1] <= 0
        val negativeSecondDerivativeCriteria = d2x[i] < 0
        // Add this value to the pkZeroCrossings if both criteria are met
        if (zeroCrossingDxCriteria && negativeSecondDerivativeCriteria) {
            // dx[i] is b[i] - b[i - 1] because of the shifted diff, so a sign change between dx[i
            // - 1] and dx[i] puts the top at sample i - 1. d2x[i] is likewise the second
            // difference centred on i - 1.
            pkZeroCrossings.add(i - 1)
        }
    }

    // Remove all peak-positions that are not above the minimal peak height
    pkZeroCrossings.retainAll { b[it] > minPeakHeight }

    // Sort the peaks in descending order of their values
    if (pkZeroCrossings.size > 1) {
        // Descending height order matters for the pruning below. Ranks are visited from the
        // tallest down, so in a pair closer than minPeakDistance the taller one is visited first
        // and removes the other.
        pkZeroCrossings.sortByDescending { b[it] }
    }
    // For each peak, the distances to all the other peaks
    val deltaMat = HashMap<Int, List<Int>>()
    var i = 0
    for (val2 in pkZeroCrossings) {
        val delta = ArrayList<Int>()
        for (j in pkZeroCrossings.indices) {
            // The distance lists are keyed by rank in the sorted list, not by sample position. A
            // peak's distance to itself is Int.MAX_VALUE so it never counts as too close.
            if (i == j) {
                // Insert a very large positive value for the peak itself
                delta.add(Int.MAX_VALUE)
            } else {
                // Add the absolute distance i.e. the difference between the
                // current
                // peak and all the other peak positions
                delta.add(((val2 - pkZeroCrossings[j]).absoluteValue))
            }
        }
        deltaMat[i] = delta
        i++
    }
    // Reject peaks closer to each other than the minimal peak distance
    if (deltaMat.any { entry -> entry.value.any { it < minPeakDistance } }) {
        findPeaksPrune(
            deltaMat,
            pkZeroCrossings,
            minPeakDistance
        )
    }

    // Determine the properties of the remaining peaks
    val thresMat = pkZeroCrossings.size
    val dataSize = b.size
    val p = DoubleArray(3)
    val pksCmplxParta = mutableSetOf<Int>()
    for (j in 0 until thresMat) {
        // Set beginning of the search range
        val startIndex = kotlin.math.floor(kotlin.math.max(pkZeroCrossings[j].toDouble() - minPeakDistance / 2.0, 0.0)).toInt()
        val endIndex = kotlin.math.ceil(kotlin.math.min(pkZeroCrossings[j].toDouble() + minPeakDistance / 2.0, dataSize.toDouble())).toInt()
        val intervalRange = (startIndex..endIndex)

        // When a neighbour in the window is higher than the detected sample, a full quadratic is
        // fitted. Otherwise only the curvature is fitted, with the parabola anchored at the
        // sample.
        val alternativeLimits = b.filterByIndex(intervalRange).any { it > b[pkZeroCrossings[j]] }
        val estimatedPeakPosition: Double
        val estimatedPeakHeight: Double
        if (alternativeLimits) {
            val estimatedPeakParams = secondOrderPolyFit(intervalRange.asSequence().map { it.toDouble() }, b.filterByIndex(intervalRange))
            estimatedPeakPosition = -estimatedPeakParams.b / (2 * estimatedPeakParams.a)
            estimatedPeakHeight = estimatedPeakParams.eval(estimatedPeakPosition)
            p[0] = estimatedPeakParams.a
            p[1] = estimatedPeakParams.b
            p[2] = estimatedPeakParams.c
        } else {
            estimatedPeakHeight = b[pkZeroCrossings[j]]
            estimatedPeakPosition = pkZeroCrossings[j].toDouble()
            fill(p, 0, 3, 0.0)
            // Fit y - height = a * (x - position)^2
            val parabolaA = leastSquaresFit(
                intervalRange.asSequence().map {
                    val d = it - estimatedPeakPosition
                    d * d
                },
                b.filterByIndex(intervalRange).map { it - estimatedPeakHeight }
            )

            // set parameters
            p[0] = parabolaA
            // Expanding a·(x − position)² gives the linear coefficient −2·a·position.
            p[1] = -2 * parabolaA * estimatedPeakPosition
            p[2] = estimatedPeakPosition * estimatedPeakPosition *
                    (estimatedPeakHeight * parabolaA)
        }

        // Estimated peak width from the curvature of the parabola
        val leftPeakWidth = sqrt((1 / p[0]).absoluteValue)
        val index = leftPeakWidth + 1
        // A peak is rejected if its width is out of bounds, it opens upwards,
        // it is too low, or the estimate lies too far from the detected peak
        val peakWidthVerifier = index > maxPeakWidth ||
                index < minPeakWidth ||
                p[0] > 0.0 ||
                estimatedPeakHeight < minPeakHeight ||
                b[pkZeroCrossings[j]] < estimatedPeakHeight * 0.99 ||
                (pkZeroCrossings[j].toDouble() - estimatedPeakPosition).absoluteValue > minPeakDistance / 2.0
        if (peakWidthVerifier) {
            pksCmplxParta.add(pkZeroCrossings[j])
        }
    }
    // Rejects are collected first and removed after the loop, so pkZeroCrossings[j] stays aligned
    // with j while iterating.
    pkZeroCrossings.retainAll { it !in pksCmplxParta }

    // Values come from the original signal, not the magnitude b. The peaks are returned in height
    // order, not position order.
    return pkZeroCrossings.map { Peak(it, signal[it]) }
}

private fun findPeaksPrune(distances: HashMap<Int, List<Int>>, indexes: MutableList<Int>, minPeakDistance: Int) {
    val remainingIndexes = mutableSetOf<Int>()
    remainingIndexes.addAll(0 until distances.size)
    val alreadyDiscountedIndexes = mutableSetOf<Int>()
    val indexesTmp = mutableListOf<Int>()
    // Deletions go to a copy, so indexes[it] keeps resolving ranks against the original order
    // while peaks are removed.
    indexesTmp.addAll(indexes)
    while (remainingIndexes.isNotEmpty()) {
        // mutableSetOf keeps insertion order, so first() is always the highest-ranked peak not yet
        // visited.
        val index = remainingIndexes.first()
        val currentDistances = distances[index]
        alreadyDiscountedIndexes.add(index)
        remainingIndexes.remove(index)
        if (indexes[index] !in indexesTmp) continue
        val peakIndexesToDelete = currentDistances!!.indices.filter { currentDistances[it] < minPeakDistance }
        val peakIndexesToDeleteOnlyNew = peakIndexesToDelete.filterNot { it in alreadyDiscountedIndexes }
        if (peakIndexesToDeleteOnlyNew.isNotEmpty()) {
            val indexesToDelete = peakIndexesToDeleteOnlyNew.map { indexes[it] }
            indexesTmp.retainAll { it !in indexesToDelete }
        }
    }
    // The list is refilled in place so the caller's reference sees the survivors in their height
    // order.
    indexes.clear()
    indexes.addAll(indexesTmp)
}

/**
 * Lazily returns the items at the indexes of [range], stopping at the end of the array.
 */
fun DoubleArray.filterByIndex(range: IntProgression): Sequence<Double> {
    // range.first must not be negative. Iteration stops at range.last or at the array end,
    // whichever comes first.
    var current = range.first
    // A generateSequence built from a next-function can be iterated only once, so each fit calls
    // filterByIndex again.
    return generateSequence {
        when {
            current > range.last -> null
            current < this.size -> {
                val elem = this[current]
                current += range.step
                elem
            }
            else -> null
        }
    }
}

/**
 * Splits the peaks into an array of their indexes and an array of their values.
 */
fun List<Peak>.toLocPeaks(): Pair<DoubleArray, DoubleArray> {
    val xDist = DoubleArray(size)
    val yDist = DoubleArray(size)
    forEachIndexed { idx, peak ->
        xDist[idx] = peak.index.toDouble()
        yDist[idx] = peak.value
    }

    return Pair(xDist, yDist)
}
