package vet.inpulse.libcomm.core.device.data

enum class NibpStatus(val statusValue: Byte) {
    NONE(0x00),
    INFLATING(0x01),
    PEAK(0x02),
    CONTROLLING(0x03),
    FINISHING(0x04),
    IDLE(0x05),
    ADJUSTING_CALIBRATION_OFFSET(0x06),
    CALIBRATING(0x07),
    SETTING_PRESSURE(0x08);

    companion object {
        /**
         * Finds the matching status for the raw value, or NONE if there is none
         */
        @JvmStatic
        fun withValue(value: Byte?): NibpStatus {
            // Null and unknown bytes both give NONE, so NONE also covers an unrecognised raw
            // value.
            return entries.firstOrNull { it.statusValue == value } ?: NONE
        }
    }
}
