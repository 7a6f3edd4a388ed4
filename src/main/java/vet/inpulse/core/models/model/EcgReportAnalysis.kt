/*
 * Holds one serializable ECG report result built from a rhythm summary, morphology analyses,
 * string-keyed parameters and chart pages. The companion factory lets callers pass only the parts
 * they have.
 */
package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable

@Serializable
data class EcgReportAnalysis(
    val rhythmAnalysis: EcgRhythmAnalysis,
    val morphologyAnalysisList: List<EcgMorphologyAnalysis>,
    val reportParameters: Map<String, String>,
    val chartPages: List<EcgReportChartPage>
) {
    companion object {
        /**
         * Each omitted argument becomes empty. The rhythm part has no HRV samples and 0.0 mean,
         * minimum and maximum frequency, so create() with no arguments still gives a complete
         * serializable report.
         */
        fun create(
            rhythmAnalysis: EcgRhythmAnalysis = EcgRhythmAnalysis(
                hrvData = emptyList(),
                meanFrequency = 0.0f,
                minFrequency = 0.0f,
                maxFrequency = 0.0f
            ),
            morphologyAnalysisList: List<EcgMorphologyAnalysis> = emptyList(),
            reportParameters: Map<String, String> = emptyMap(),
            chartPages: List<EcgReportChartPage> = emptyList()
        ): EcgReportAnalysis {
            return EcgReportAnalysis(
                rhythmAnalysis = rhythmAnalysis,
                morphologyAnalysisList = morphologyAnalysisList,
                reportParameters = reportParameters,
                chartPages = chartPages
            )
        }
    }
}
