/*
 * Holds per-bin counts and lazily derives their total and each bin's share, which is NaN when the
 * total is zero.
 */
package vet.inpulse.shared.all.utils

class HistogramData(val absoluteData: Map<ClosedFloatRange, Int>) {
    val totalElements by lazy {
        absoluteData.values.sum()
    }

    val relativeData by lazy {
        absoluteData.mapValues { it.value.toDouble() / totalElements }
    }
}
