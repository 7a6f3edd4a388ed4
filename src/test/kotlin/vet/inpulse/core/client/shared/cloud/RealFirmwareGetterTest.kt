/*
 * Tests the firmware getter against a mock web server that serves a two-entry catalogue and one
 * firmware file, with 404 for everything else. It looks entries up by hardware number, downloads
 * the listed file and checks the cached-file lookup. It then tries a download for a path the
 * server lacks and checks that the failure is reported and nothing is cached.
 */
package vet.inpulse.core.client.shared.cloud

import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import vet.inpulse.core.client.shared.cloud.impl.ClientFileDownloader
import vet.inpulse.core.client.shared.cloud.impl.RealFirmwareGetter
import vet.inpulse.shared.all.cloud.DownloadProgress

class RealFirmwareGetterTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun readsTheCatalogueAndDownloadsTheFirmware() = runBlocking {
        MockWebServer().use { server ->
            server.dispatcher = object : Dispatcher() {
                // Every path includes the /fw base given to the getter, so the catalogue and
                // firmware paths are resolved under it.
                override fun dispatch(request: RecordedRequest) = when (request.path) {
                    "/fw/latest_firmwares.json" -> MockResponse().setBody(
                        """[{"device":"v2","hardware":2,"version":7,"path":"v2/7.bin"},
                           {"device":"v3","hardware":3,"version":12,"path":"v3/12.bin"}]"""
                    )
                    "/fw/v3/12.bin" -> MockResponse().setBody("FIRMWARE-12")
                    else -> MockResponse().setResponseCode(404)
                }
            }
            val client = OkHttpClient()
            val getter = RealFirmwareGetter(client, ClientFileDownloader(client), server.url("/fw").toString())

            // Hardware 3 selects the second catalogue entry, whose path v3/12.bin the server
            // serves under /fw.
            val info = getter.getLatestFirmwareInfo(3)!!
            assertEquals(CloudFirmwareInfo("v3", 3, 12, "v3/12.bin"), info)
            // A hardware version that the catalogue does not list has no firmware.
            assertNull(getter.getLatestFirmwareInfo(9))

            val file = tmp.newFile()
            // The flow is collected to its end, and Completed must be its last emission.
            assertEquals(DownloadProgress.Completed, getter.download(info, file).toList().last())
            assertEquals("FIRMWARE-12", file.readText())
            assertEquals(file, getter.getCachedFirmwareFileOrNull(info))

            // A missing file reports Failed and is not remembered.
            val missing = info.copy(path = "v3/13.bin")
            val seen = mutableListOf<DownloadProgress>()
            // toList(seen) keeps every emission made before the exception, and runCatching absorbs
            // the exception so those emissions can still be checked.
            runCatching { getter.download(missing, tmp.newFile()).toList(seen) }
            assertTrue(seen.last() is DownloadProgress.Failed)
            // After the failed download, no cached file is returned for that entry.
            assertNull(getter.getCachedFirmwareFileOrNull(missing))
        }
    }
}
