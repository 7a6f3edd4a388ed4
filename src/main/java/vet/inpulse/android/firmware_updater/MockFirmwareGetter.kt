/*
 * Implements FirmwareGetter with fixed data and timed delays. Firmware info is one constant,
 * returned after one second. Downloads report progress over about ten seconds, and no cached file
 * is ever returned.
 */
package vet.inpulse.android.firmware_updater

import java.io.File
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import vet.inpulse.core.client.shared.cloud.CloudFirmwareInfo
import vet.inpulse.core.client.shared.cloud.FirmwareGetter
import vet.inpulse.shared.all.cloud.DownloadProgress

class MockFirmwareGetter : FirmwareGetter {
    override suspend fun getLatestFirmwareInfo(hwByte: Byte): CloudFirmwareInfo {
        delay(1000)
        return info
    }

    override fun download(
        info: CloudFirmwareInfo,
        firmwareFile: File
    ): Flow<DownloadProgress> {
        val downloadDuration = 10.seconds
        return flow {
            val fileLengthBytes = 1000
            // The range 0..1000 is inclusive, so 1001 Downloading events go out, ending at 1000 of
            // 1000. Each is followed by a 10 ms delay (10 s / 1000), and then Completed is
            // emitted.
            for (downloadedBytes in 0..fileLengthBytes) {
                emit(DownloadProgress.Downloading(downloadedBytes.toLong(), fileLengthBytes.toLong()))
                delay(downloadDuration / fileLengthBytes)
            }
            emit(DownloadProgress.Completed)
        }
    }

    override fun getCachedFirmwareFileOrNull(info: CloudFirmwareInfo): File? = null

    companion object {
        val info = CloudFirmwareInfo("device", 1, 1, "fake-url")
    }
}
