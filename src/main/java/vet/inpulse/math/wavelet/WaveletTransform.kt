/*
 * Runs multi-level discrete wavelet transforms over strided slices of double arrays, handing each
 * single level to the wavelet's forward or inverse step. dwt transforms a block in place in dest,
 * then keeps transforming only its leading half; idwt reverses this by doubling the block back to
 * full length. decompose and recompose apply these to whole arrays, while decomposeCompact keeps a
 * single in-place result and returns the index ranges each level occupies.
 */
package vet.inpulse.math.wavelet

import kotlin.collections.requireNoNulls
import kotlin.ranges.IntProgression
import kotlin.ranges.step
import kotlin.ranges.until
import vet.inpulse.math.binaryLog
import vet.inpulse.math.copy
import vet.inpulse.math.isBinary
import vet.inpulse.math.requireBinaryAndGetMaxLevel

fun dwt(wavelet: Wavelet, data: DoubleArray, srcOffset: Int, srcStride: Int, dest: DoubleArray, destOffset: Int, destStride: Int, length: Int, level: Int, workspace: DoubleArray? = null) {
    requireBinaryAndGetMaxLevel(length, level)

    if (length < 2) {
        return
    }

    if (level == 0) {
        for (i in 0 until length) {
            dest[i * destStride + destOffset] = data[i * srcStride + srcOffset]
        }
        return
    }

    // One workspace is shared by every step, so callers repeating transforms can pass one in to
    // skip this allocation.
    val w = workspace ?: DoubleArray(length)
    require(w.size >= length)
    wavelet.forwardStep(data, srcOffset, srcStride, dest, destOffset, destStride, length, w)
    var i = 1
    var l = length shr 1
    // Each later level transforms only the leading half of the previous block, stopping at one
    // element or the requested level; for length 8 and level 2, steps run on 8 values, then 4.
    while (l >= 2 && i < level) {
        wavelet.forwardStep(dest, destOffset, destStride, dest, destOffset, destStride, l, w)
        l = l shr 1
        i++
    }
}

fun idwt(wavelet: Wavelet, data: DoubleArray, srcOffset: Int, srcStride: Int, dest: DoubleArray, destOffset: Int, destStride: Int, length: Int, level: Int, workspace: DoubleArray? = null) {
    val maxLevel = requireBinaryAndGetMaxLevel(length, level)

    if (length < 2) {
        return
    }

    if (level == 0) {
        for (i in 0 until length) {
            dest[i * destStride + destOffset] = data[i * srcStride + srcOffset]
        }
        return
    }

    // Block length at which the inverse transform starts
    var l = 2
    // Gives l = 2 shifted left (maxLevel - level) times; with maxLevel 3 and level 1, l becomes 8
    // and a single inverse step over all 8 values runs.
    for (i in level until maxLevel) {
        l = l shl 1
    }

    val w = workspace ?: DoubleArray(length)
    require(w.size >= length)
    // The first step reads data and the details above it are copied; later steps double the block in place in dest.
    copy(data, srcOffset + l * srcStride, srcStride, dest, destOffset + l * destStride, destStride, length - l)
    wavelet.inverseStep(data, srcOffset, srcStride, dest, destOffset, destStride, l, w)
    l = l shl 1
    // Each pass doubles the block and reads the previous pass's output until the block covers the
    // full length.
    while (l <= length) {
        wavelet.inverseStep(dest, destOffset, destStride, dest, destOffset, destStride, l, w)
        l = l shl 1
    }
}


fun decompose(wavelet: Wavelet, data: DoubleArray, levels: Int): Array<DoubleArray> {
    val maxLevels = binaryLog(data.size)
    if (maxLevels < levels) {
        throw IllegalArgumentException("levels must not exceed " +
                "$maxLevels max levels for this array")
    }
    // Entry j holds the full-length level-j transform for every j up to levels; entry 0 is a
    // plain copy.
    val coefficients = Array(levels + 1) { DoubleArray(0) }
    for (i in coefficients.indices) {
        coefficients[i] = DoubleArray(data.size)
    }
    val workspace = DoubleArray(data.size)
    // Each level restarts from the original data rather than from the previous entry, so level j
    // repeats the first j-1 steps; the shared workspace avoids one allocation per level.
    for (j in 0..levels) {
        dwt(
            wavelet, data, 0, 1, coefficients[j],
            0, 1, data.size, j, workspace
        )
    }
    return coefficients
}

fun decompose(wavelet: Wavelet, data: DoubleArray): Array<DoubleArray> {
    return decompose(wavelet, data, binaryLog(data.size))
}

fun recompose(wavelet: Wavelet, decomposition: Array<DoubleArray>, level: Int = 1): DoubleArray {
    require(decomposition.size > level) {
        "decomposition must have size > level"
    }
    // Output length follows entry 0, and the chosen entry is inverted from its own level back to
    // samples.
    return DoubleArray(decomposition[0].size).also {
        idwt(wavelet, decomposition[level], 0, 1, it, 0, 1, it.size, level)
    }
}

fun decomposeCompact(
    wavelet: Wavelet,
    data: DoubleArray,
    srcOffset: Int,
    srcStride: Int,
    dest: DoubleArray,
    destOffset: Int,
    destStride: Int,
    length: Int,
    level: Int
): CoefficientRanges {
    require(isBinary(length)) {
        "length must be power of 2"
    }
    require(level <= binaryLog(length)) {
        "level requested exceeds maximum level"
    }
    // The input is copied once; every later level reads and writes dest only.
    copy(data, srcOffset, srcStride, dest, destOffset, destStride, length)
    val workspace = DoubleArray(length)
    val ranges = Array<IntProgression?>(level.inc()) { null }
    var workingLength1 = length
    var workingLength2 = workingLength1 shr 1
    for (i in 1..level) {
        dwt(wavelet, dest, destOffset, destStride, dest, destOffset, destStride, workingLength1, 1, workspace)
        // The back half of the block just transformed is stored as real dest indices, filling
        // ranges from the end; for length 8 and level 2 at stride 1, ranges[2] covers 4 to 7 and
        // ranges[1] covers 2 to 3.
        ranges[ranges.size - i] = (
                ((workingLength2 * destStride) + destOffset) until
                        ((workingLength2 shl 1) * destStride + destOffset)
                ).step(destStride)
        workingLength1 = workingLength1 shr 1
        workingLength2 = workingLength2 shr 1
    }
    // The untouched front, indices 0 to 1 in that example, becomes ranges[0]; with level 0 it
    // spans the whole copied block.
    ranges[0] = (
        (destOffset) until
                ((workingLength1 * destStride) + destOffset)
        ).step(destStride)
    return CoefficientRanges(ranges.requireNoNulls())
}

fun decomposeCompact(
    wavelet: Wavelet,
    data: DoubleArray,
    srcOffset: Int,
    srcStride: Int,
    dest: DoubleArray,
    destOffset: Int,
    destStride: Int,
    length: Int
): CoefficientRanges {
    // Uses the deepest level binaryLog gives for this length.
    return decomposeCompact(wavelet, data, srcOffset, srcStride, dest, destOffset, destStride, length, binaryLog(length))
}
