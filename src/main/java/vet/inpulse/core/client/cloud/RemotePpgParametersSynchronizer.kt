/*
 * Keeps a local copy of a remote PPG calibration parameters file and answers parameter lookups
 * from it. synchronize reads the remote ETag, and only when no local file is named after it does
 * downloadAndSaveFile replace the old copy and clear the cache. getPpgCalibrationParameters
 * decodes the first file in the folder on first use and keeps the result in memory until the next
 * download.
 */
package vet.inpulse.core.client.cloud

import java.io.File
import java.io.FileInputStream
import java.io.FilenameFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.sink
import vet.inpulse.core.acquisition.modules.implementations.ppg.calibration.PpgParametersProvider
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters
import vet.inpulse.shared.all.cloud.FileDownloader
import vet.inpulse.shared.all.cloud.downloadFile

class RemotePpgParametersSynchronizer(internal val folder: File, private val fileDownloader: FileDownloader) : PpgParametersProvider {

  /**
   * Null until a decode succeeds, and reset to null after each download so the next lookup reads
   * the new file.
   */
  private var cachedPpgCalibrationParameters: Map<DeviceType, Map<Int, PpgCalibrationParameters>>? = null

  private suspend fun downloadAndSaveFile(remoteUrl: String, remoteHash: String) {
    // Earlier copies are removed first, so the new download is the only file carrying the suffix.
    folder.listFiles(FilenameFilter { _, name -> name.endsWith("-ppgParam") })?.forEach {
      it.delete()
    }
    val remoteFileName = remoteHash + "-ppgParam"
    val file = File(folder, remoteFileName)
    fileDownloader.downloadFile(remoteUrl, file.sink())

    cachedPpgCalibrationParameters = null
  }

  private fun getFileInputStreamOrNull(): FileInputStream? {
    val file = folder.listFiles()?.firstOrNull()

    // A missing or empty file gives null instead of a stream, so decoding is skipped.
    return if (file?.exists() == true && file.isFile && file.length() > 0) {
      FileInputStream(file)
    } else {
      null
    }
  }

  private fun decodeFromLocalFolder(): Map<DeviceType, Map<Int, PpgCalibrationParameters>>? {
    return getFileInputStreamOrNull()
      ?.use {
        PpgParametersProvider.decodeFromStream(it)
      }?.also {
        cachedPpgCalibrationParameters = it
      }
  }

  override suspend fun getPpgCalibrationParameters(deviceType: DeviceType, firmwareVersion: Int): PpgCalibrationParameters? {
    val ppgCalibrationParameters = cachedPpgCalibrationParameters ?: decodeFromLocalFolder()

    return PpgParametersProvider.findPpgParametersForGivenDevice(
      deviceType,
      firmwareVersion,
      ppgCalibrationParameters
    )
  }

  /**
   * ETag values arrive quoted, so "abc" becomes abc and can serve as a file name; null when the
   * header is absent.
   */
  suspend fun getRemoteFileHash(remoteUrl: String): String? = fileDownloader
    .getRemoteHeaders(remoteUrl)["ETag"]
    ?.firstOrNull()
    ?.replace("\"", "")

  override suspend fun synchronize(url: String) = withContext(Dispatchers.IO) {
    // Without an ETag nothing is compared or downloaded.
    val remoteHash = getRemoteFileHash(url) ?: return@withContext
    // The local file name is the remote hash plus the suffix, so a match means the local copy is current
    val isFileUpToDate = folder.listFiles(FilenameFilter { _, name -> name == remoteHash + "-ppgParam" })
      ?.firstOrNull() != null
    if (!isFileUpToDate) {
      downloadAndSaveFile(url, remoteHash)
    }
  }
}
