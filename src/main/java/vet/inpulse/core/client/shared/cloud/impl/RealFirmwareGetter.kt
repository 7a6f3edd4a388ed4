/*
 * Fetches firmware metadata and binaries from a remote base URL, keeping two in-memory caches.
 * getLatestFirmwareInfo answers from a map keyed by hardware byte; on a miss it fetches the
 * channel's JSON list over OkHttp, turned into a suspend call, and refills the map. download
 * streams a file through the FileDownloader and records it as cached only after the flow completes
 * normally.
 */
package vet.inpulse.core.client.shared.cloud.impl

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.sink
import vet.inpulse.core.client.shared.cloud.CloudFirmwareInfo
import vet.inpulse.core.client.shared.cloud.FirmwareGetter
import vet.inpulse.shared.all.cloud.DownloadProgress
import vet.inpulse.shared.all.cloud.FileDownloader

internal class RealFirmwareGetter(
    val client: OkHttpClient,
    val fileDownloader: FileDownloader,
    val remoteBaseUrl: String = System.getProperty("backend.url")?.let { "$it/spaces/firmwares" } ?: "https://downloads.example/firmwares"
): FirmwareGetter {

    var useBetaChannel = false
        set(value) {
            // Emptying the map forces the next lookup to fetch the newly selected channel's list
            // instead of serving the other channel's entries.
            lastFirmwareInfos.clear()
            field = value
        }

    private fun getFirmwareFileName(firmwareInfo: CloudFirmwareInfo) = "${firmwareInfo.device}_${firmwareInfo.version}.bin"

    // Request and parse failures are thrown to the caller; a successful parse is wrapped in a Result.
    private suspend fun getLastFirmwareInfosFromServer(): Result<List<CloudFirmwareInfo>> = suspendCoroutine {
        val rUrl = "$remoteBaseUrl/${if (useBetaChannel) "latest_firmwares.beta.json" else "latest_firmwares.json"}"
        val request = Request.Builder().get().url(rUrl)
            .addHeader("Content-Type", "application/json")
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                it.resumeWithException(e)
            }
            override fun onResponse(call: Call, response: Response) {
                try {
                    val stringBody = response.body!!.string()
                    val list = Json.decodeFromString<List<CloudFirmwareInfo>>(stringBody)
                    // Any failure resumes with an exception, so the onSuccess block in
                    // updateLastFirmwareInfos runs whenever this returns.
                    it.resume(Result.success(list))
                } catch (e: Exception) {
                    it.resumeWithException(e)
                }
            }
        })
    }

    private suspend fun updateLastFirmwareInfos() {
        getLastFirmwareInfosFromServer().onSuccess {
            // The map is rebuilt wholesale from the fetched list; if two entries share a hardware
            // value, the later one wins.
            lastFirmwareInfos.clear()
            for (fi in it) {
                lastFirmwareInfos[fi.hardware.toByte()] = fi
            }
        }
    }

    private val lastFirmwareInfos = mutableMapOf<Byte, CloudFirmwareInfo>()
    private val lastFirmwareFiles = mutableMapOf<CloudFirmwareInfo, File>()

    @Throws(FileNotFoundException::class)
    override fun download(info: CloudFirmwareInfo, firmwareFile: File): Flow<DownloadProgress> {
        val url = "$remoteBaseUrl/${info.path}"
        return fileDownloader.downloadWithProgress(url, firmwareFile.sink()).onCompletion {
            // A null cause means normal completion, so a failed or cancelled download is never
            // recorded as cached.
            if (it == null) {
                lastFirmwareFiles[info] = firmwareFile
            }
        }
    }

    override fun getCachedFirmwareFileOrNull(info: CloudFirmwareInfo): File? = lastFirmwareFiles[info]

    override suspend fun getLatestFirmwareInfo(hwByte: Byte): CloudFirmwareInfo? {
        // A miss costs one fetch; an unknown hwByte returns null and refetches on every later
        // call, and fetch errors propagate to the caller.
        lastFirmwareInfos[hwByte]?.let { return it }
        updateLastFirmwareInfos()
        return lastFirmwareInfos[hwByte]
    }
}
