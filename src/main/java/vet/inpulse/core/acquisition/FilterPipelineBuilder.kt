/*
 * Builds a runnable CombinedFilter from a FilterPipeline spec list and supplies default spec lists
 * for online ECG, NIBP and PPG signals. buildFilter adds one stage per spec in list order, tagging
 * each stage with an IIRType, and all stages share the rounded sampling rate. Each default list
 * places notches at the utility frequency and at twice that value, then adds low-pass stages.
 */
package vet.inpulse.core.acquisition

import kotlin.math.roundToInt
import med.inpulse.signal_processing.exceptions.NativeMemoryException
import med.inpulse.signal_processing.filters.BaselineFilter
import med.inpulse.signal_processing.filters.CombinedFilter
import med.inpulse.signal_processing.filters.IIR
import med.inpulse.signal_processing.filters.IIRType
import med.inpulse.signal_processing.filters.SimpleFilter
import vet.inpulse.core.models.model.BaselineFilterSpec
import vet.inpulse.core.models.model.FilterPipeline
import vet.inpulse.core.models.model.HighPassFilterSpec
import vet.inpulse.core.models.model.LowPassFilterSpec
import vet.inpulse.core.models.model.NotchFilterSpec
import vet.inpulse.core.models.utils.UtilityFrequency

/**
 * One module-level IIR instance computes the Butterworth and notch coefficients for every call to
 * buildFilter.
 */
private val iir = IIR()

/**
 * The annotation lets Java callers see NativeMemoryException as a checked exception when the
 * native filters are created.
 */
@Throws(NativeMemoryException::class)
fun FilterPipeline.buildFilter(samplingFrequency: Float): CombinedFilter {
    // The sampling frequency is rounded to whole hertz (499.6 becomes 500) and used for every
    // stage. The notch frequency and width are rounded the same way further down.
    val freq = samplingFrequency.roundToInt()
    val filterPipeline = CombinedFilter(freq)
    // Stages are added in spec order, so the order of the list sets the order of the filter chain.
    for (spec in this.specs) {
        when (spec) {
            is BaselineFilterSpec -> filterPipeline.add(
                BaselineFilter(freq, spec.baselineFrequency), IIRType.BASELINE
            )

            is HighPassFilterSpec -> filterPipeline.add(
                SimpleFilter(
                    samplingRate = freq,
                    fil = iir.Butter(spec.order, spec.cutoffFrequency, 0f, freq, IIRType.HIGH_PASS)
                ), IIRType.HIGH_PASS
            )

            is LowPassFilterSpec -> filterPipeline.add(
                SimpleFilter(
                    samplingRate = freq,
                    fil = iir.Butter(spec.order, spec.cutoffFrequency, 0f, freq, IIRType.LOW_PASS)
                ), IIRType.LOW_PASS
            )

            is NotchFilterSpec -> filterPipeline.add(
                SimpleFilter(
                    samplingRate = freq,
                    fil = iir.Notch(spec.frequency.roundToInt(), freq, spec.width.roundToInt())
                ), IIRType.SIMPLE
            )
        }
    }
    // Returns the combined filter; a pipeline with no specs gives a CombinedFilter with no stages.
    return filterPipeline
}

/**
 * With a utility value of 60, this yields a 0.7 Hz baseline stage, notches at 60 and 120 Hz, and
 * three second-order low-pass stages at 40, 45 and 45 Hz.
 */
fun getDefaultOnlineEcgFilterPipelineSpec(utilityFrequency: UtilityFrequency): FilterPipeline = FilterPipeline(
    listOf(
        BaselineFilterSpec(baselineFrequency = 0.7f),
        NotchFilterSpec(frequency = utilityFrequency.value.toFloat(), width = 10f),
        NotchFilterSpec(frequency = utilityFrequency.value * 2f, width = 10f),
        LowPassFilterSpec(order = 2, cutoffFrequency = 40f),
        LowPassFilterSpec(order = 2, cutoffFrequency = 45f),
        LowPassFilterSpec(order = 2, cutoffFrequency = 45f),
    )
)

/**
 * Unlike the ECG default, this list has no baseline stage, and its low-pass cutoffs are 1.5 Hz and
 * 10 Hz.
 */
fun getDefaultOnlineNibpFilterSpec(utilityFrequency: UtilityFrequency): FilterPipeline = FilterPipeline(
    listOf(
        NotchFilterSpec(frequency = utilityFrequency.value.toFloat(), width = 10f),
        NotchFilterSpec(frequency = utilityFrequency.value * 2f, width = 10f),
        LowPassFilterSpec(order = 2, cutoffFrequency = 1.5f),
        LowPassFilterSpec(order = 2, cutoffFrequency = 10f)
    )
)

/**
 * Uses the same two notches as the other defaults, followed by a single second-order 10 Hz
 * low-pass.
 */
fun getDefaultPpgFilterPipelineSpec(utilityFrequency: UtilityFrequency): FilterPipeline = FilterPipeline(
    listOf(
        NotchFilterSpec(frequency = utilityFrequency.value.toFloat(), width = 10f),
        NotchFilterSpec(frequency = utilityFrequency.value * 2f, width = 10f),
        LowPassFilterSpec(order = 2, cutoffFrequency = 10f)
    )
)
