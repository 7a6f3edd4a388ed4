/*
 * Models the pages of an ECG report as a closed set of chart types that kotlinx.serialization
 * encodes polymorphically, tagging each concrete page by its SerialName. Waveform pages share
 * gain, speed, orientation and notes, and differ only in carrying several leads or one.
 */
package vet.inpulse.core.models.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class EcgReportChartPage {

    @SerialName("WAV")
    @Serializable
    sealed class Waveform: EcgReportChartPage() {
        /**
         * Declared on Waveform so callers can read layout settings without knowing which waveform
         * kind they hold.
         */
        abstract val startIndex: Int
        abstract val gain: Int
        abstract val speed: Float
        abstract val landscape: Boolean
        abstract val notes: String?

        @SerialName("PARA")
        @Serializable
        data class Parallel(
            val leads: List<EcgLead>,
            override val startIndex: Int,
            override val gain: Int,
            override val speed: Float,
            override val landscape: Boolean,
            override val notes: String? = null
        ): Waveform()

        /**
         * Single-lead variant; an absent notes field decodes as null.
         */
        @SerialName("MINI")
        @Serializable
        data class MiniHolter(
            val lead: EcgLead,
            override val startIndex: Int,
            override val gain: Int,
            override val speed: Float,
            override val landscape: Boolean,
            override val notes: String? = null
        ): Waveform()
    }

    @SerialName("HRV")
    @Serializable
    data class Hrv(val startIndex: Int, val finalIndex: Int) : EcgReportChartPage()
}
