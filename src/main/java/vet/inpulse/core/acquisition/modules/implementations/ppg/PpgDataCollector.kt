/*
 * Runs each incoming PPG sample through the online processing chain and emits one ProcessedPpgData
 * downstream. For each sample, it first rebuilds the filters if the module flagged a
 * utility-frequency change. It then passes the sample to the calibration controller to get the
 * status, band-filters and inverts red and infrared, and baseline-filters both. The SpO2
 * calculator is asked for a result only in NORMAL status. The filter lists, the calculator and
 * previousStatus keep state from one sample to the next, so samples must be emitted one at a time
 * and in order.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

import med.inpulse.signal_processing.filters.BaselineFilter
import med.inpulse.signal_processing.filters.CombinedFilter

import vet.inpulse.core.acquisition.modules.PpgAcquisitionData
import vet.inpulse.core.signalprocessing.Spo2Calculator
import vet.inpulse.libcomm.core.device.data.PpgData

internal class PpgDataCollector(
    private val impl: PpgAcquisitionControllerModuleImpl,
    private val previousStatus: Ref.ObjectRef<PpgStatus>,
    private val spo2Calculator: Spo2Calculator,
    private val onlinePpgFilters: ArrayList<CombinedFilter>,
    private val onlineBaselinePpgFilters: ArrayList<BaselineFilter>,
    private val collector: FlowCollector<PpgAcquisitionControllerModuleImpl.ProcessedPpgData>,
    private val numChannels: Int,
    private val fs: Float
) : FlowCollector<PpgData> {
    override suspend fun emit(value: PpgData) {
        // compareAndSet reads and clears the flag in one step, so each request rebuilds the
        // filters once, before this sample is filtered.
        if (impl.utilityFrequencyConfigRequired.compareAndSet(true, false)) {
            reconfigureFilters(
                combinedFilters = onlinePpgFilters,
                baselineFilters = onlineBaselinePpgFilters,
                bufferCount = numChannels,
                frequency = fs,
                module = impl
            )
        }

        val ppgStatus = impl.ppgCalibrationController.addSample(value)
        // The calculator is reset only on entering PERFORMING_CALIBRATION. For example, NORMAL
        // followed by PERFORMING_CALIBRATION resets once, and later calibration samples do not
        // reset it again.
        if (ppgStatus != previousStatus.element && ppgStatus == PpgStatus.PERFORMING_CALIBRATION) {
            spo2Calculator.reset()
        }
        previousStatus.element = ppgStatus

        // The filtered red and infrared signals are inverted before baseline filtering
        val filteredRed = -onlinePpgFilters[0].filterData(value.red)
        val filteredInfrared = -onlinePpgFilters[1].filterData(value.infrared)

        // Index 0 is red and index 1 is infrared in both filter lists, so each list needs at least
        // two filters.
        val baselineRed = onlineBaselinePpgFilters[0].filterData(filteredRed)
        val baselineInfrared = onlineBaselinePpgFilters[1].filterData(filteredInfrared)

        // Outside NORMAL status no peak detection runs, and the SpO2 values are null.
        val spo2values = if (ppgStatus == PpgStatus.NORMAL) {
            spo2Calculator.addSampleToDetectPeak(
                redFiltered = filteredRed,
                infraRedFiltered = filteredInfrared,
                infraRedFilteredBaseline = baselineInfrared
            )
        } else {
            null
        }

        val processed = PpgAcquisitionControllerModuleImpl.ProcessedPpgData(
            value.sampleId,
            PpgAcquisitionData(
                red = baselineRed,
                ir = baselineInfrared,
                redRaw = value.redRaw,
                redLightRaw = value.redLightRaw,
                irRaw = value.infraredRaw,
                irLightRaw = value.infraredLightRaw
            ),
            ppgStatus,
            value.timestamp,
            spo2values
        )

        // The calculator result rides along with the filtered and raw readings, so the next
        // collector sees both for the same sampleId.
        collector.emit(processed)
    }
}
