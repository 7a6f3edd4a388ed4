package vet.inpulse.android.devicepicker.firmware_updater

sealed interface FirmwareUpdateState {

    /**
     * Resting state, with no version, progress or error attached.
     */
    object Idle : FirmwareUpdateState

    /** Checking firmware */
    object Checking : FirmwareUpdateState

    /** Firmware is up to date */
    data class UpToDate(val version: Int) : FirmwareUpdateState

    /** New firmware update available */
    object UpdateAvailable : FirmwareUpdateState

    /** Downloading firmware */
    data class DownloadingFirmware(val progress: Float) : FirmwareUpdateState

    /** Request to install firmware */
    object RequestInstall : FirmwareUpdateState

    /** Installing firmware */
    data class InstallingFirmware(val progress: Float) : FirmwareUpdateState

    /** Successfully updated firmware */
    data class Success(val firmwareVersion: Int) : FirmwareUpdateState

    /** Error checking, downloading or installing firmware */
    data class Failed(
        val reason: FailReason,
        val error: Throwable,
    ) : FirmwareUpdateState

    /**
     * Identifies which stage failed, alongside the Throwable in Failed. UNKNOWN covers errors
     * outside checking, downloading and installing.
     */
    enum class FailReason {
        CHECK_FAILED,
        DOWNLOAD_FAILED,
        FAILED_TO_INSTALL,
        UNKNOWN
    }
}
