/*
 * Lists the selectable ECG paper speeds in mm/s, each with its display label.
 */
package vet.inpulse.incardio.core.utils

enum class EcgSpeed(
    val speedValue: Int,
    val fullDisplayText: String,
) {
    SPEED_5(5, "5 mm/s"),
    SPEED_10(10, "10 mm/s"),
    SPEED_25(25, "25 mm/s"),
    SPEED_50(50, "50 mm/s"),
    SPEED_100(100, "100 mm/s"),
    SPEED_150(150, "150 mm/s"),
    SPEED_200(200, "200 mm/s");

    companion object {
        val default = SPEED_50

        /**
         * The number is truncated to Int before matching, so 25.9 gives SPEED_25, while an
         * unlisted speed such as 30 falls back to SPEED_50.
         */
        fun parse(value: Number): EcgSpeed {
            return entries.firstOrNull { it.speedValue == value.toInt() } ?: default
        }
    }
}
