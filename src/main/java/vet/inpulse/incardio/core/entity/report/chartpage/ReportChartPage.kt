/*
 * Models report chart pages as a closed set of two kinds, each with an optional id and a mutable
 * cachedImage future holding a Buffer.
 */
package vet.inpulse.incardio.core.entity.report.chartpage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.UUID
import java.util.concurrent.Future
import okio.Buffer
import vet.inpulse.incardio.core.entity.exam.Lead

sealed class ReportChartPage {
    data class EcgWaveform(
        @SerializedName("chart_type")
        @Expose
        val chartType: EcgWaveformReportChartPageType,
        @SerializedName("start_index")
        @Expose
        val startIndex: Int,
        @Expose
        val gain: Int,
        @Expose
        val speed: Float,
        @Expose
        val leads: List<Lead>,
        @Expose
        val notes: String? = null,
        @Expose
        val landscape: Boolean = true,
        @Expose
        override val id: UUID? = null,
        override var cachedImage: Future<Buffer>? = null,
    ) : ReportChartPage()

    /**
     * Without SerializedName these keys stay startIndex and finalIndex, unlike the snake_case
     * names on EcgWaveform.
     */
    data class Hrv(
        @Expose
        val startIndex: Int,
        @Expose
        val finalIndex: Int,
        @Expose
        override val id: UUID? = null,
        override var cachedImage: Future<Buffer>? = null,
    ) : ReportChartPage()

    abstract val id: UUID?
    abstract var cachedImage: Future<Buffer>?
}
