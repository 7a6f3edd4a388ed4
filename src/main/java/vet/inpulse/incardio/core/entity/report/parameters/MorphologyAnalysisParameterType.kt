/*
 * Three morphology parameters: two angles in degrees and one length in millimetres.
 */
package vet.inpulse.incardio.core.entity.report.parameters

enum class MorphologyAnalysisParameterType(override val unit: String) : ParameterType {
    SA_QRS("°"),
    SA_P("°"),
    CORNELL("mm")
}
