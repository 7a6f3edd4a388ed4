/*
 * Pairs each ECG waveform page layout with the integer code used to store it.
 */
package vet.inpulse.incardio.core.entity.report.chartpage

enum class EcgWaveformReportChartPageType(val dbValue: Int) {
    MINIHOLTER(1),
    PARALEL_LEADS(2);

    companion object {
        fun parse(value: Int): EcgWaveformReportChartPageType? {
            for (type in values()) {
                if (type.dbValue == value)
                    return type
            }

            // A code that matches no constant, such as 3, returns null rather than throwing.
            return null
        }
    }
}
