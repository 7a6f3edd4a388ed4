package vet.inpulse.core.acquisition.modules.implementations.ppg

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

import med.inpulse.signal_processing.filters.BaselineFilter
import med.inpulse.signal_processing.filters.CombinedFilter

import vet.inpulse.core.acquisition.configureOnlineBaselinePpgFilter
import vet.inpulse.core.acquisition.configureOnlinePpgFilter
import vet.inpulse.core.signalprocessing.Spo2Calculator
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.PpgData

/**
 * Frees every existing filter before building new ones, so calling this again replaces the filters
 * without leaving the old ones allocated. It builds one combined and one baseline filter per
 * buffer. The frequency is truncated to Int, so 99.9 Hz becomes 99.
 */
internal fun reconfigureFilters(
    combinedFilters: ArrayList<CombinedFilter>,
    baselineFilters: ArrayList<BaselineFilter>,
    bufferCount: Int,
    frequency: Float,
    module: PpgAcquisitionControllerModuleImpl
) {
    combinedFilters.forEach { it.free() }
    combinedFilters.clear()
    baselineFilters.forEach { it.free() }
    baselineFilters.clear()
    repeat(bufferCount) {
        combinedFilters.add(configureOnlinePpgFilter(frequency.toInt(), module.utilityFrequency))
        baselineFilters.add(configureOnlineBaselinePpgFilter(frequency.toInt()))
    }
}

/**
 * Runs the processing pipeline for PPG data.
 * This creates a data processor and the filters, then delegates to a [PpgProcessDataCollector]
 * to handle the collected samples. The filters are released when collection ends.
 *
 * @param fs The sampling rate of the PPG sensor, used to initialize processing algorithms.
 * @param flow The original data flow from the device.
 * @param module The module whose settings are used to configure the filters.
 */
internal suspend fun FlowCollector<PpgAcquisitionControllerModuleImpl.ProcessedPpgData>.processDataFlow(
    fs: Float,
    flow: Flow<PpgData>,
    module: PpgAcquisitionControllerModuleImpl
) {

     //class to run algorithms on PPG data
    val dataProcessor = Spo2Calculator(fs.toInt())

    // The collector receives the same bufferLength, so it should expect one filter pair per
    // buffer, two in total.
    val bufferLength = 2
    val combinedFilters = ArrayList<CombinedFilter>(bufferLength)
    val baselineFilters = ArrayList<BaselineFilter>(bufferLength)
    reconfigureFilters(
        combinedFilters = combinedFilters,
        baselineFilters = baselineFilters,
        bufferCount = bufferLength,
        frequency = fs,
        module = module
    )

    // A mutable holder, so the status that the collector stores stays visible across samples.
    val previousStatus = Ref.ObjectRef<PpgStatus>().apply { element = PpgStatus.NORMAL }

    try {
        flow.collect(
            PpgDataCollector(
                impl = module,
                previousStatus = previousStatus,
                spo2Calculator = dataProcessor,
                onlinePpgFilters = combinedFilters,
                onlineBaselinePpgFilters = baselineFilters,
                collector = this,
                numChannels = bufferLength,
                fs = fs
            )
        )
    } finally {
        // This runs on normal completion, on error and on cancellation, so the filters are freed
        // in every case.
        combinedFilters.forEach { it.free() }
        combinedFilters.clear()
        baselineFilters.forEach { it.free() }
        baselineFilters.clear()
    }
}
