/*
 * Turns processed PPG samples into peak, SpO2 and perfusion index outputs on the module's streams.
 * Bad-status samples count toward a disconnection threshold and can reset the detector, while good
 * samples clear the count. Samples without a peak only check the no-peak timeout against
 * lastPeakId. Samples with a peak record their id and emit the peak timestamp, and when SpO2
 * values are present they emit raw SpO2 and update the smoothed streams. The counter, lastPeakId
 * and both moving-average filters keep state across calls.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.updateAndGet
import vet.inpulse.core.models.streams.Spo2Sample
import vet.inpulse.core.signalprocessing.filters.MovingAverageFilter

internal class ProcessedPpgCollector(
    private val impl: PpgAcquisitionControllerModuleImpl,
    private val sensorDisconnectedCounter: Ref.IntRef,
    private val lastPeakId: Ref.ObjectRef<Int?>,
    private val spo2Filter: MovingAverageFilter,
    private val perfusionIndexFilter: MovingAverageFilter,
    private val limitNoPeakTimeInSamples: Int
) : FlowCollector<PpgAcquisitionControllerModuleImpl.ProcessedPpgData> {
    override suspend fun emit(value: PpgAcquisitionControllerModuleImpl.ProcessedPpgData) {
        val (sampleId, _, status, timestamp, spo2Pair) = value

        if (with(impl) { status.notOk }) {
            // The detector is reset only once the sensor stayed disconnected past the threshold
            if (sensorDisconnectedCounter.element <= impl.sensorDisconnectedThreshold) {
                sensorDisconnectedCounter.element++
            } else if (impl.spo2Stream.value > 0.0f) {
                resetDetector(
                    spo2Filter = spo2Filter,
                    impl = impl,
                    perfusionIndexFilter = perfusionIndexFilter
                )
            }

            return
        } else {
            // Any good-status sample restarts the disconnection count from zero.
            sensorDisconnectedCounter.element = 0
        }

        // Both paths return here, and the timeout check only decides whether the detector is reset
        // first.
        if (!value.peakFound) {
            if (noPeakDetectedForTooLong(
                    limitNoPeakTimeInSamples = limitNoPeakTimeInSamples,
                    impl = impl,
                    sampleId = sampleId,
                    lastPeakId = lastPeakId.element
                )
            ) {
                resetDetector(
                    spo2Filter = spo2Filter,
                    impl = impl,
                    perfusionIndexFilter = perfusionIndexFilter
                )

                return
            }

            return
        }

        // A peak counts for the no-peak timeout even when it carries no SpO2 values.
        lastPeakId.element = sampleId
        impl.rawPeakDetectionStream.emit(timestamp)

        if (spo2Pair == null) {
            return
        }

        val (spo2, perfusionIndex) = spo2Pair
        impl.rawSpo2Stream.emit(Spo2Sample(timestamp, spo2))

        val smoothedSpo2 = spo2Filter.addAndGetMean(spo2)
        // Smoothed values are published only once the filter holds at least three values. Earlier
        // means are computed but not published.
        if (spo2Filter.values.size > 2) {
            impl.spo2Stream.updateAndGet { smoothedSpo2 }
        }
        val smoothedPerfusionIndex = perfusionIndexFilter.addAndGetMean(perfusionIndex)
        if (perfusionIndexFilter.values.size > 2) {
            impl.perfusionIndexStream.updateAndGet { smoothedPerfusionIndex }
        }
    }
}
