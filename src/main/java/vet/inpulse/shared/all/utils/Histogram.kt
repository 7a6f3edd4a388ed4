/*
 * Counts samples into equal-width bins and wraps the counts, ordered by bin start, in
 * HistogramData.
 */
package vet.inpulse.shared.all.utils

import kotlin.math.ceil
import kotlin.math.floor

fun List<Float>.histogram(
    step: Float,
    minValue: Float = minOrNull()!!,
    maxValue: Float = maxOrNull()!!
): HistogramData {
    // Example: min 0, max 9 and step 3 give ceil(3) = 3 bins.
    val binsCount = ceil((maxValue - minValue) / step).toInt().coerceAtLeast(1)
    val bins = List(binsCount) { index ->
        ClosedFloatRange(
            start = minValue + step * index,
            endInclusive = minValue + step * (index + 1)
        )

    }

    // Out-of-range samples clamp to the end bins; in the example, 9 gives index 3, which is
    // clamped to 2.
    return groupingBy { sample ->
        val binIndex = floor((sample - minValue) / step).toInt()
            .coerceIn(0, bins.lastIndex)

        bins[binIndex]
    }
        .eachCountTo(bins.associateWithTo(LinkedHashMap<ClosedFloatRange, Int>()) { 0 })
        .toSortedMap { a, b -> a.start.compareTo(b.start) }
        .let(::HistogramData)
}
