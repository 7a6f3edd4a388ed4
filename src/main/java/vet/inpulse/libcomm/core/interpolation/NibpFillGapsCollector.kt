/*
 * Forwards NIBP samples downstream, inserting evenly spaced synthetic samples when a short run of
 * sampleIds is missing. Each emit compares the incoming sample with the previous one kept in the
 * shared reference. It then emits any fill samples, and finally stores and forwards the incoming
 * one. Gaps at or beyond the threshold only trigger onThresholdSurpassed.
 */
package vet.inpulse.libcomm.core.interpolation

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import vet.inpulse.libcomm.core.device.data.NibpData

internal class NibpFillGapsCollector<T>(
    private val last: Ref.ObjectRef<T?>,
    private val flow: FlowCollector<T>,
    private val threshold: Int,
    private val onFill: (Int) -> Unit,
    private val onThresholdSurpassed: (Int) -> Unit
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        when (val last = last.element) {
            // With no previous sample there is nothing to interpolate from, so the first one is
            // only stored and forwarded.
            null -> {
                this.last.element = value
                flow.emit(value)
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val lastData = last as NibpData
                val currentData = value as NibpData

                val diff = currentData.sampleId - lastData.sampleId
                // Example: previous sampleId 10 and incoming 14 give diff 4 and fillCount 3, so
                // IDs 11 to 13 are synthesized when threshold exceeds 3. A repeated or lower ID
                // gives fillCount zero or below and triggers neither callback.
                val fillCount = diff - 1
                // Gaps smaller than the threshold are filled with linearly interpolated samples
                if (fillCount in 1..<threshold) {
                    onFill(fillCount)
                    var currentLastData = this.last.element as NibpData

                    val bloodPressureIncrement = (currentData.bloodPressure -
                            currentLastData.bloodPressure) / diff

                    val currentLastDataTimeDiff = currentData.timestamp - currentLastData.timestamp
                    val timeDiffIncrement = currentLastDataTimeDiff / diff

                    repeat(fillCount) { _ ->
                        currentLastData = currentLastData.copy(
                            sampleId = currentLastData.sampleId + 1,
                            bloodPressure = currentLastData.bloodPressure + bloodPressureIncrement,
                            timestamp = currentLastData.timestamp + timeDiffIncrement
                        )
                        @Suppress("UNCHECKED_CAST")
                        flow.emit(currentLastData as T)
                    }
                } else if (fillCount > 0) {
                    onThresholdSurpassed(fillCount)
                }

                // This is updated whether or not filling happened, so the next gap is measured
                // from this real sample.
                this.last.element = value
                flow.emit(value)
            }
        }
    }
}
