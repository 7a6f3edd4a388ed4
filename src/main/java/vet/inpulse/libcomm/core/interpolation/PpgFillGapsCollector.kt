/*
 * Forwards PPG samples downstream, inserting interpolated samples when a short run of sampleIds is
 * missing. The previous sample lives in a reference shared with the caller. Each emit measures the
 * gap to it, emits fill samples built by stepping from it, then stores and forwards the incoming
 * sample, keeping output in sampleId order. Red and infrared step by float increments, while the
 * nullable raw readings use the integer helpers at the end.
 */
package vet.inpulse.libcomm.core.interpolation

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import vet.inpulse.libcomm.core.device.data.PpgData

internal class PpgFillGapsCollector<T>(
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
                val lastData = last as PpgData
                val currentData = value as PpgData

                val diff = currentData.sampleId - lastData.sampleId
                // Example: previous sampleId 5 and incoming 8 give diff 3 and fillCount 2, so
                // samples 6 and 7 are emitted when threshold exceeds 2. A repeated or lower ID
                // leaves fillCount at zero or below and triggers neither callback.
                val fillCount = diff - 1
                // Gaps smaller than the threshold are filled with linearly interpolated samples
                if (fillCount in 1..<threshold) {
                    onFill(fillCount)
                    var currentLastData = this.last.element as PpgData

                    // Dividing by diff rather than fillCount keeps the last fill one step short of
                    // the incoming value. For example, red going from 100 to 130 over diff 3 fills
                    // 110 and 120.
                    val redIncrement = (currentData.red - currentLastData.red) / diff.toFloat()
                    val infraredIncrement =
                        (currentData.infrared - currentLastData.infrared) / diff.toFloat()

                    // Raw increments use integer division and truncate, so a raw change of 10 over
                    // diff 4 steps by 2. If either reading is null, the increment is null and the
                    // filled field stays null.
                    val redRawIncrement =
                        interpolatePpgDataDiv(
                            interpolatePpgDataMinus(currentData.redRaw, currentLastData.redRaw),
                            diff
                        )
                    val redLightRawIncrement =
                        interpolatePpgDataDiv(
                            interpolatePpgDataMinus(
                                currentData.redLightRaw,
                                currentLastData.redLightRaw
                            ), diff
                        )
                    val infraredRawIncrement =
                        interpolatePpgDataDiv(
                            interpolatePpgDataMinus(
                                currentData.infraredRaw,
                                currentLastData.infraredRaw
                            ), diff
                        )
                    val infraredLightRawIncrement =
                        interpolatePpgDataDiv(
                            interpolatePpgDataMinus(
                                currentData.infraredLightRaw,
                                currentLastData.infraredLightRaw
                            ), diff
                        )

                    val currentLastDataTimeDiff = currentData.timestamp - currentLastData.timestamp
                    // The timestamp step is divided the same way, spacing fill samples evenly
                    // between the two real ones.
                    val timeDiffIncrement = currentLastDataTimeDiff / diff

                    repeat(fillCount) { _ ->
                        currentLastData = currentLastData.copy(
                            sampleId = currentLastData.sampleId + 1,
                            red = currentLastData.red + redIncrement,
                            infrared = currentLastData.infrared + infraredIncrement,
                            redRaw = interpolatePpgDataPlus(currentLastData.redRaw, redRawIncrement),
                            infraredRaw = interpolatePpgDataPlus(
                                currentLastData.infraredRaw,
                                infraredRawIncrement
                            ),
                            redLightRaw = interpolatePpgDataPlus(
                                currentLastData.redLightRaw,
                                redLightRawIncrement
                            ),
                            infraredLightRaw = interpolatePpgDataPlus(
                                currentLastData.infraredLightRaw,
                                infraredLightRawIncrement
                            ),
                            timestamp = currentLastData.timestamp + timeDiffIncrement
                        )
                        @Suppress("UNCHECKED_CAST")
                        flow.emit(currentLastData as T)
                    }
                } else if (fillCount > 0) {
                    onThresholdSurpassed(fillCount)
                }

                // This is updated whether or not filling happened, so the next gap is measured
                // from this real sample rather than a synthetic one.
                this.last.element = value
                flow.emit(value)
            }
        }
    }
}

// Arithmetic on optional raw readings, as in interpolatePpgData: null when either side is null.
internal fun interpolatePpgDataDiv(value: Int?, other: Int?): Int? = if (value != null && other != null) value / other else null
internal fun interpolatePpgDataMinus(value: Int?, other: Int?): Int? = if (value != null && other != null) value - other else null
/**
 * This is applied once per fill step, so truncation in the divided increment accumulates across
 * the steps.
 */
internal fun interpolatePpgDataPlus(value: Int?, other: Int?): Int? = if (value != null && other != null) value + other else null
