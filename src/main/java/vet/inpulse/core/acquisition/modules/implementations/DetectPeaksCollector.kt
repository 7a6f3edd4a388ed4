/*
 * Runs peak detection one processed ECG sample at a time: each sample's value on the selected lead
 * goes to an online detector, and the sample is then passed downstream with its peak flag set.
 * State that must outlive a single emit call (last lead, lead-off run length, last peak sample id)
 * is held in Ref objects supplied by the caller. A lead change resets the detector before the new
 * sample is added. Peaks are withheld while the no-peak timeout or the lead-off limit holds.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlin.jvm.internal.Ref

import kotlinx.atomicfu.AtomicInt
import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.core.acquisition.modules.implementations.EcgAcquisitionControllerModuleImpl.ProcessedEcgData
import vet.inpulse.core.signalprocessing.ecg.online_detector.OnlineEcgDetector

internal class DetectPeaksCollector(
    private val lastLeadIndex: Ref.IntRef,
    private val leadIndex: AtomicInt,
    private val module: EcgAcquisitionControllerModuleImpl,
    private val rrDetector: OnlineEcgDetector,
    private val leadOffCounter: Ref.IntRef,
    private val lastPeakId: Ref.ObjectRef<Int?>,
    private val flow: FlowCollector<ProcessedEcgData>,
    private val limitNoPeakTimeInSamples: Int,
    private val leadOffThreshold: Int
) : FlowCollector<ProcessedEcgData> {
    override suspend fun emit(value: ProcessedEcgData) {
        // leadIndex can be changed at any time from outside, so each sample checks it; the reset
        // keeps history from the old lead out of detection on the new one.
        if (lastLeadIndex.element != leadIndex.value) {
            module.logger.i(LeadIndexChangeMessage(lastLeadIndex, leadIndex))
            rrDetector.reset()
            lastLeadIndex.element = leadIndex.value
        }
        // Check if leadOff
        if (module.isDetectorLeadOff(value.leadOff)) leadOffCounter.element++
        else leadOffCounter.element = 0

        val rawPeakRead = rrDetector.addSample(value.filteredData[leadIndex.value])
        // Records every raw detection, even one later withheld, so the no-peak timeout counts from
        // the last raw peak; the value stays null until the first peak.
        if (rawPeakRead) lastPeakId.element = value.sampleId

        // If no peak was detected for too long, then disable peak detection
        // If lead off was detected for too long, then disable peak detection
        val peakFound = rawPeakRead.takeIf {
            // takeIf gives null rather than false when either limit holds, e.g. a raw peak during
            // a long lead-off becomes null; the lead-off check, and its trace log, runs only if
            // the no-peak check passes.
            !module.noPeakDetectedForTooLong(
                limitNoPeakTimeInSamples,
                value.sampleId,
                lastPeakId.element,
            ) &&
                    !leadOffForTooLong(leadOffCounter, leadOffThreshold, module)
        }
        value.peakFound = peakFound
        flow.emit(value)
    }
}
