package med.inpulse.signal_processing.filters

/**
 * Kinds of IIR design and of filter stage: BASELINE, SIMPLE and COMBINED name the stage a
 * CombinedFilter is given, LOW_PASS and HIGH_PASS the Butterworth design.
 */
enum class IIRType {
    BASELINE,
    HIGH_PASS,
    LOW_PASS,
    SIMPLE,
    COMBINED,
}
