/*
 * Battery state, which is either a Normal reading or Unknown.
 */
package vet.inpulse.libcomm.core.device.data

sealed interface BatteryInfo {

    data class Normal(
        val durationInMinutes: Int,
        val charge: Int,
        val tempKelvinTimes10: Int? = null,
        val isCharging: Boolean? = null,
    ) : BatteryInfo {

        /**
         * Stored in tenths of a kelvin, so 2981 gives 298.1 − 273.15 = 24.95 °C; null when no
         * temperature is set.
         */
        val tempCelsius: Float?
            get() = tempKelvinTimes10?.let { kelvinTimes10 ->
                kelvinTimes10.toFloat() / 10 - 273.15f
            }

    }

    object Unknown : BatteryInfo
}
