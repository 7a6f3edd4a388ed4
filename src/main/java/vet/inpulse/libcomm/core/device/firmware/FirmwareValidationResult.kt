/*
 * Outcome of validation: the parsed info, the reason a check did not pass, or the thrown error.
 */
package vet.inpulse.libcomm.core.device.firmware

sealed class FirmwareValidationResult {
    data class Success(val info: FirmwareInfo) : FirmwareValidationResult()

    data class Error(val error: Throwable) : FirmwareValidationResult()

    data class Failed(val reason: FirmwareValidationFailedReason) : FirmwareValidationResult()
}
