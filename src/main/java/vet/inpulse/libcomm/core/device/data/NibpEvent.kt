/*
 * Enumerates NIBP events, each tied to the byte code that identifies it.
 */
package vet.inpulse.libcomm.core.device.data

enum class NibpEvent(val eventByte: Byte) {
    NONE(0x00),
    PROCEDURE_STARTED(0x01),
    CANCELLED(0x02),
    CALIBRATION_STARTED(0x03),
    SET_PRESSURE_STARTED(0x04),
    ADJUST_ZERO_STARTED(0x05),
    PROCEDURE_FINISHED(0x06);

    companion object {
        @JvmStatic
        fun withValue(value: Byte?): NibpEvent {
            // Null or an unmatched byte such as 0x07 falls back to NONE, as does 0x00 itself.
            return entries.firstOrNull { value != null && it.eventByte == value } ?: NONE
        }
    }
}
