package vet.inpulse.libcomm.core.device.data

/**
 * PPG calibration control mode, which depends on the device firmware version
 */
enum class PpgCalibrationControlMode {
    FULL_DEVICE,
    MIXED,
    FULL_CLIENT;

    companion object {
        fun fromFirmwareVersion(version: Int): PpgCalibrationControlMode {
            // Only version 11 gives MIXED; anything below, negatives included, is FULL_DEVICE.
            return when {
                version < 11 -> FULL_DEVICE
                version == 11 -> MIXED
                else -> FULL_CLIENT
            }
        }
    }
}
