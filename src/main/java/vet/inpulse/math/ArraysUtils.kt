/*
 * Bundles double-array helpers with small least-squares curve fits, none of which share state. The
 * array helpers transpose, copy and fill by index progressions, offsets and strides. The fits zip
 * paired x and y sequences, so the shorter one sets the point count, gather power sums in one
 * pass, then solve for coefficients. leastSquaresFit builds on firstOrderPolySquare by summing
 * squared-residual polynomials.
 */
package vet.inpulse.math

import vet.inpulse.math.linalg.Matrix3x3
import vet.inpulse.math.linalg.Vec3
import vet.inpulse.math.linalg.gaussianElimination
import kotlin.math.pow
import kotlin.ranges.IntProgression
import kotlin.sequences.Sequence

/**
 * Reads rows as equally long and sizes the output from the first row, so an empty input throws; a
 * 2x3 input yields a 3x2 result.
 */
fun transpose(data: Array<DoubleArray>): Array<DoubleArray> {
    val l2 = data.size
    val l1 = data.first().size
    val out = Array(l1, {DoubleArray(0)})
    for (i in out.indices) out[i] = DoubleArray(l2)

    for (i2 in data.indices) {
        for (i1 in data[0].indices)
            out[i1][i2] = data[i2][i1]
    }

    return out
}

/**
 * Counts elements for a positive step, e.g. 0..9 step 3 gives (9-0)/3+1 = 4.
 */
fun IntProgression.length(): Int {return (this.last - this.first) / this.step + 1}

/**
 * Copies data from one array to another
 */
fun copy(src: DoubleArray, srcIndexes: IntProgression, dest: DoubleArray, destIndexes: IntProgression){
    // zip stops at the shorter progression, so extra indexes on either side are ignored.
    for ((srcIndex, destIndex) in srcIndexes zip destIndexes)
        dest[destIndex] = src[srcIndex]
}

fun copy(src: DoubleArray, srcIndexes: IntProgression, dest: DoubleArray, destOffset: Int, destStride: Int){
    for ((count, i) in srcIndexes.withIndex())
        // The count-th source element lands at destOffset + count*destStride.
        dest[destOffset + count * destStride] = src[i]
}

fun copy(src: DoubleArray, srcOffset: Int, srcStride: Int, dest: DoubleArray, destOffset: Int, destStride: Int, length: Int){
    for (i in 0..length-1){
        dest[i * destStride + destOffset] = src[i * srcStride + srcOffset]
    }
}

fun fill(data: DoubleArray, offset: Int, length: Int, value: Double){
    for (i in offset .. offset + length - 1)
        data[i] = value
}

/**
 * Compares each later item with the last accepted value rather than its direct predecessor; the
 * first item only seeds that value and is not in the result. With values 10, 12, 30, 13 and ratios
 * 0.8..1.5, 12 passes (1.2), 30 fails (2.5) and 13 passes against 12, giving [12, 13].
 */
fun <T> ratioFilter(items: List<T>, minRatio: Double, maxRatio: Double, valueFunction: (T) -> Double): List<T> {
    val out = ArrayList<T>()
    if (items.isEmpty())
        return out

    var lastValue = valueFunction(items.first())
    if (lastValue == 0.0)
        throw IllegalArgumentException("first value can't be 0")

    for (item in items.subList(1, items.size)){
        val value = valueFunction(item)
        // Zero values are skipped and never become the reference, so a later division cannot be by
        // zero.
        if (value == 0.0)
            continue
        val dif = value / lastValue
        if (dif >= minRatio && dif <= maxRatio){
            out += item
            lastValue = value
        }
    }

    return out
}

fun intIsBinary(n: Int): Boolean = isBinary(n)

fun requireBinaryAndGetMaxLevel(length: Int, level: Int): Int {
    require(intIsBinary(length), { "length is not power of 2" })
    val maxLevel = binaryLog(length)
    // The level range is inclusive of maxLevel.
    require(level in 0..maxLevel, { "level is out of range of given array" })
    return maxLevel
}

fun firstOrderFit(xs: Sequence<Double>, ys: Sequence<Double>): FirstOrderPoly {
    data class Accumulator(var n: Double = 0.0,
                           var Ex: Double = 0.0,
                           var Ey: Double = 0.0,
                           var Exy: Double = 0.0,
                           var Ex2: Double = 0.0)

    val accumulator = Accumulator()
    for ((x, y) in xs zip ys) {
        accumulator.n++
        accumulator.Ex += x
        accumulator.Ey += y
        accumulator.Exy += x * y
        accumulator.Ex2 += x.pow(2)
    }


    require(accumulator.n >= 2, { "Sequences have less than the required 2 data points" })

    // Closed-form slope and intercept; for (0,1),(1,3),(2,5) the sums give a = (39-27)/(15-9) = 2
    // and b = (9-6)/3 = 1.
    val a = (accumulator.Exy * accumulator.n - accumulator.Ex * accumulator.Ey) / (accumulator.Ex2 * accumulator.n - accumulator.Ex.pow(2.0))
    val b = 1 / accumulator.n * (accumulator.Ey - a * accumulator.Ex)

    return FirstOrderPoly(a, b)
}

fun firstOrderPolySquare(a: Double, b: Double) = SecondOrderPoly(a*a, 2*a*b, b*b)

/**
 * @return projection of the minimum of the summed squared residuals on the X axis
 */
fun leastSquaresFit(xs: Sequence<Double>, ys: Sequence<Double>): Double {
    // firstOrderPolySquare(-x, y) expands (y - x*t)^2 in t; for xs 1,2 and ys 2,4 the sum is (5,
    // -20, 20), whose minimum -(-20)/(2*5) = 2 is returned. An empty sequence makes reduce throw.
    val polySum = (xs zip ys).map { (x, y) -> firstOrderPolySquare(-x, y) }.reduce { sum, poly -> sum + poly }
    return polySum.b / -(polySum.a * 2)
}

fun secondOrderPolyFit(xs: Sequence<Double>, ys: Sequence<Double>): SecondOrderPoly {
    data class Accumulator(var n: Double = 0.0,
                           var Ex: Double = 0.0,
                           var Ex2: Double = 0.0,
                           var Ex3: Double = 0.0,
                           var Ex4: Double = 0.0,
                           var Ey: Double = 0.0,
                           var Eyx: Double = 0.0,
                           var Eyx2: Double = 0.0)

    val accumulator = Accumulator()
    for ((x, y) in xs zip ys) {
        accumulator.n++
        accumulator.Ex += x
        accumulator.Ex2 += x.pow(2.0)
        accumulator.Ex3 += x.pow(3.0)
        accumulator.Ex4 += x.pow(4.0)
        accumulator.Ey += y
        accumulator.Eyx += x * y
        accumulator.Eyx2 += x.pow(2.0) * y

    }

    require(accumulator.n >= 3, { "Sequences have less than the required 3 data points" })

    // The normal-equation matrix is symmetric, so its row or column order does not change the
    // solution.
    val m = Matrix3x3(doubleArrayOf(accumulator.n, accumulator.Ex, accumulator.Ex2,
                                    accumulator.Ex, accumulator.Ex2, accumulator.Ex3,
                                    accumulator.Ex2, accumulator.Ex3, accumulator.Ex4))
    val solution = gaussianElimination(m, Vec3(accumulator.Ey, accumulator.Eyx, accumulator.Eyx2))
    // The unknowns come out as constant, linear, quadratic, so they are reversed to put the x^2
    // coefficient first, as firstOrderPolySquare does.
    return SecondOrderPoly(solution.z, solution.y, solution.x)
}
