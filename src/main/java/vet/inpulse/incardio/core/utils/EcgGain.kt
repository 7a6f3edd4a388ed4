/*
 * Lists the selectable ECG gains in mm/mV, each with a display label and its multiple of GAIN_10,
 * which is marked N.
 */
package vet.inpulse.incardio.core.utils

enum class EcgGain(
    val gainValue: Int,
    val fullDisplayText: String,
    val gainMultiplier: String
) {
    GAIN_5(5, "5 mm/mV (N/2)", "N/2"),
    GAIN_10(10, "10 mm/mV (N)", "N"),
    GAIN_20(20, "20 mm/mV (2N)", "2N"),
    GAIN_30(30, "30 mm/mV (3N)", "3N"),
    GAIN_40(40, "40 mm/mV (4N)", "4N");

    companion object {
        val default = GAIN_10

        /**
         * The number is truncated to Int before matching, so 20.7 gives GAIN_20, while an unlisted
         * value such as 15 falls back to GAIN_10.
         */
        fun parse(value: Number): EcgGain {
            return entries.firstOrNull { it.gainValue == value.toInt() } ?: default
        }
    }
}
