/*
 * Three install outcomes: bytes written so far out of a total, completion, or a failure holding
 * its error.
 */
package vet.inpulse.android.devicepicker.firmware_updater

sealed interface FirmwareInstallProgress {

    data class Installing(
        val bytesWritten: Long,
        val totalBytes: Long
    ) : FirmwareInstallProgress

    object Completed : FirmwareInstallProgress

    data class Failed(val error: Throwable) : FirmwareInstallProgress
}
