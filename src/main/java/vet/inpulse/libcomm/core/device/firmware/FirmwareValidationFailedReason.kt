/*
 * Reasons why validateEsp32Firmware rejects an image, one for each header check.
 */
package vet.inpulse.libcomm.core.device.firmware

enum class FirmwareValidationFailedReason {
    InvalidMagicNumber,
    IsNotForDeviceType,
    InvalidSegmentMagicNumber,
}
