/*
 * Reports an acquisition start as Success, or as Failed with an optional cause.
 */
package vet.inpulse.libcomm.core.device.data

sealed interface StartAcquisitionResult {
    object Success : StartAcquisitionResult
    data class Failed(val cause: Throwable? = null) : StartAcquisitionResult
}
