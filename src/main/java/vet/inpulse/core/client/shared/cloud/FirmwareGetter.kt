package vet.inpulse.core.client.shared.cloud

import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.flow.Flow
import vet.inpulse.shared.all.cloud.DownloadProgress

interface FirmwareGetter {

    /**
     * Retrieves the latest firmware for a hardware version, or null.
     * @param hwByte Hardware version to request the firmware for
     * @return Latest firmware for that hardware version, nullable.
     */
    suspend fun getLatestFirmwareInfo(
        hwByte: Byte
    ): CloudFirmwareInfo?

    fun getCachedFirmwareFileOrNull(info: CloudFirmwareInfo): File?

    @Throws(FileNotFoundException::class)
    fun download(
        info: CloudFirmwareInfo,
        firmwareFile: File,
    ): Flow<DownloadProgress>
}
