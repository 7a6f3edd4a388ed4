/*
 * Runs the disk LRU file cache behind the cache repository against a local mock web server. For
 * every request the server answers with the requested name repeated six times. The test checks
 * that a first request downloads and stores the file and that a later read is served from the
 * cache alone. It also checks that going over the size limit evicts the older entry and keeps the
 * newer one.
 */
package vet.inpulse.core.client.shared.cache

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import vet.inpulse.core.client.shared.cloud.impl.ClientFileDownloader
import vet.inpulse.shared.all.repository.CacheRepository

class DiskLruFileCacheTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun downloadsIntoTheCacheAndEvictsBySize() = runBlocking {
        MockWebServer().use { server ->
            server.dispatcher = object : Dispatcher() {
                // For /a the body is aaaaaa: the leading slash is dropped and the rest repeated
                // six times, so each file is 6 bytes.
                override fun dispatch(request: RecordedRequest) =
                    MockResponse().setBody(request.path!!.drop(1).repeat(6))
            }
            val folder = tmp.newFolder()
            // A limit of 10 holds one 6-byte file but not two.
            val cache = DiskLruFileCache(folder, size = 10)
            val repository = CacheRepository(cache, ClientFileDownloader(OkHttpClient()))
            val a = server.url("/a").toString()
            val b = server.url("/b").toString()

            assertEquals("aaaaaa", repository.getResource(a)!!.buffer().readUtf8())
            assertEquals(1, server.requestCount)
            // The second read comes from the cache.
            assertEquals("aaaaaa", cache.readFromCache(a)!!.buffer().readUtf8())
            assertEquals("bbbbbb", repository.getResource(b)!!.buffer().readUtf8())
            assertEquals(2, server.requestCount)

            // 12 bytes exceed the 10-byte limit: the least recently used entry goes, in the background.
            repeat(50) { if (folder.list()!!.count { it.endsWith(".0") } > 1) delay(100) }
            // Eviction runs in the background, so the loop above polls up to 50 times, 100 ms
            // apart, until no more than one data file ending in .0 is left.
            assertNull(cache.readFromCache(a))
            assertEquals("bbbbbb", cache.readFromCache(b)!!.buffer().readUtf8())
        }
    }
}
