/*
 * Lazily builds a log message holding the fetched cloud firmware info, created only when invoked.
 */
package vet.inpulse.android.devicepicker.vm

import vet.inpulse.core.client.shared.cloud.CloudFirmwareInfo

class FirmwareInfoLogMessage(
    private val updatedInfo: CloudFirmwareInfo
) : () -> String {
    override operator fun invoke(): String {
        return "Fetched latest firmware info for this device. info: $updatedInfo"
    }
}
