package vet.inpulse.core.acquisition.modules.implementations.ppg

/**
 * value is the raw integer status code. fromValue maps it back to a case.
 */
enum class PpgStatus(val value: Int) {
    /**
     * The status is returned when the PPG value 0
     */
    UNKNOWN(0),

    /**
     * The status is returned when the PPG is normal
     */
    NORMAL(1),

    /**
     * The PPG calibration phase is not finished
     */
    PERFORMING_CALIBRATION(2),

    /**
     * There's an Lead off, the electrodes are not in contact with the skin
     */
    LEAD_OFF(3),

    /**
     * The cable is unable to transmit signals ( Disconnected or Damaged )
     */
    CABLE_DISCONNECTED(4),

    /**
     * The ppg sensor is not working properly ( unknown issue )
     */
    SENSOR_ERROR(5);

    companion object {
        /**
         * Find the enum case by the value
         * @param value: The value to find the enum case
         * @return The enum case if found, UNKNOWN otherwise
         */
        fun fromValue(value: Int): PpgStatus {
            // A code outside 0..5 falls back to UNKNOWN instead of throwing.
            return entries.find { it.value == value } ?: UNKNOWN
        }
    }
}
