/*
 * Converts a per-sample status byte into a serializable enum.
 */
package vet.inpulse.libcomm.core.device.data

import kotlinx.serialization.Serializable

@Serializable
enum class PpgSampleStatus(val byte: Byte) {
    NONE(0),
    NORMAL(1),
    CALIBRATING(2),
    ADJUSTING_CALIBRATION(3),
    LEAD_OFF(4);

    companion object {
        fun fromByte(b: Byte): PpgSampleStatus {
            // Unmatched bytes, e.g. 7, yield NONE instead of throwing.
            return entries.firstOrNull { it.byte == b } ?: NONE
        }
    }
}
