/*
 * Builds the streaming filter chains for each signal during acquisition, using the
 * signal-processing library, and frees lists of native filter objects. Each builder makes a new
 * CombinedFilter at sample rate fs and adds its stages in order. Every IIR design comes from the
 * one shared iir instance. The ECG, NIBP and PPG chains all include notches at the mains frequency
 * and at twice that frequency.
 */
package vet.inpulse.core.acquisition

import med.inpulse.signal_processing.filters.BaselineFilter
import med.inpulse.signal_processing.filters.CombinedFilter
import med.inpulse.signal_processing.filters.IIR
import med.inpulse.signal_processing.filters.IIRType
import med.inpulse.signal_processing.filters.SimpleFilter
import med.inpulse.signal_processing.jni.JNIObject
import vet.inpulse.core.models.utils.UtilityFrequency

/**
 * One IIR design helper that every builder below shares.
 */
private val iir = IIR()

fun configureOnlineBaselinePpgFilter(fs: Int): BaselineFilter {
    return BaselineFilter(fs, 0.5f)
}

/**
 * Stages run in this order: the baseline stage, the two notches, then the nested lp
 * CombinedFilter. lp holds three LOW_PASS stages (40, 45, 45) and is added as a single COMBINED
 * entry.
 */
fun configureOnlineEcgFilter(fs: Int, enf: UtilityFrequency): CombinedFilter {
    val filter = CombinedFilter(fs)

    filter.add(BaselineFilter(fs, 0.7f), IIRType.BASELINE)
    // If enf.value is 50, the notches sit at 50 and 100; if it is 60, they sit at 60 and 120.
    filter.add(SimpleFilter(fs, iir.Notch(enf.value, fs, 10)), IIRType.SIMPLE)
    filter.add(SimpleFilter(fs, iir.Notch(enf.value * 2, fs, 10)), IIRType.SIMPLE)
    val lp = CombinedFilter(fs)
    lp.add(SimpleFilter(fs, iir.Butter(2, 40f, 0f, fs, IIRType.LOW_PASS)), IIRType.SIMPLE)
    lp.add(SimpleFilter(fs, iir.Butter(2, 45f, 0f, fs, IIRType.LOW_PASS)), IIRType.SIMPLE)
    lp.add(SimpleFilter(fs, iir.Butter(2, 45f, 0f, fs, IIRType.LOW_PASS)), IIRType.SIMPLE)
    filter.add(lp, IIRType.COMBINED)

    return filter
}

fun configureOnlineNibpFilter(fs: Int, enf: UtilityFrequency): CombinedFilter {
    val filter = CombinedFilter(fs)
    filter.add(SimpleFilter(fs, iir.Notch(enf.value, fs, 10)), IIRType.SIMPLE)
    filter.add(SimpleFilter(fs, iir.Notch(enf.value * 2, fs, 10)), IIRType.SIMPLE)
    filter.add(SimpleFilter(fs, iir.Butter(2, 1.5f, 0f, fs, IIRType.HIGH_PASS)), IIRType.SIMPLE)
    filter.add(SimpleFilter(fs, iir.Butter(2, 10f, 0f, fs, IIRType.LOW_PASS)), IIRType.SIMPLE)
    return filter
}

fun configureOnlinePpgFilter(fs: Int, enf: UtilityFrequency): CombinedFilter {
    val filter = CombinedFilter(fs)
    filter.add(SimpleFilter(fs, iir.Notch(enf.value, fs, 10)), IIRType.SIMPLE)
    filter.add(SimpleFilter(fs, iir.Notch(enf.value * 2, fs, 10)), IIRType.SIMPLE)
    filter.add(SimpleFilter(fs, iir.Butter(2, 10f, 0f, fs, IIRType.LOW_PASS)), IIRType.SIMPLE)
    return filter
}

/**
 * Frees every native object before clearing the list, so the list keeps no references to freed
 * objects.
 */
fun <T : JNIObject> MutableList<T>.releaseAll() {
    this.forEach { it.free() }
    this.clear()
}
