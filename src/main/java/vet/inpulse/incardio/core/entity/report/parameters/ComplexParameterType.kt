/*
 * Lists ECG wave amplitudes, reference levels, durations, intervals and segments as ParameterType
 * values, each fixing its unit as mV, ms or a combined unit.
 */
package vet.inpulse.incardio.core.entity.report.parameters

enum class ComplexParameterType(override val unit: String) : ParameterType {
    AMP_P("mV"),
    AMP_Q("mV"),
    AMP_R("mV"),
    AMP_S("mV"),
    AMP_T("mV"),
    REF_P("mV"),
    REF_QRS("mV"),
    REF_T("mV"),
    DUR_P("ms"),
    DUR_T("ms"),
    DUR_QRS("ms"),
    INT_QT("ms"),
    INT_QT_C("ms"),
    SEG_ST("ms"),
    INT_PR("ms"),
    SEG_PR("ms"),
    BASELINE("mV"), // ISO linie
    GAP_ST("mV"),
    INTEGRAL_T("mV.mS")
}
