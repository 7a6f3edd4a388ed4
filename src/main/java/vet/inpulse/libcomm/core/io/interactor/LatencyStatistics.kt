/*
 * Holds a latency mean and standard deviation in milliseconds, with their sample count.
 */
package vet.inpulse.libcomm.core.io.interactor

data class LatencyStatistics(
    val latencyMeanMs: Double,
    val latencyStdDevMs: Double,
    val numberOfPoints: Int
) {
    override fun toString() = format.format(latencyMeanMs, latencyStdDevMs, numberOfPoints)

    companion object {
        const val format = "(%.2f ± %.2f) ms, n=%d"
    }
}
