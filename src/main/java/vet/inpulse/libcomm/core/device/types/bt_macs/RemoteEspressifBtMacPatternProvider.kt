/*
 * Keeps a state flow of Espressif Bluetooth MAC pattern strings that starts from the built-in
 * defaults. An update first replaces the list with the cached file's contents, then downloads the
 * remote file, publishes its list and writes it back to the cache. Both sources are parsed by the
 * same line-based reader. Network failures are retried with a growing delay, while any other error
 * stops the update.
 */
package vet.inpulse.libcomm.core.device.types.bt_macs

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import okio.Buffer
import okio.BufferedSource
import okio.buffer
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.shared.all.cloud.FileDownloader
import vet.inpulse.shared.all.cloud.downloadFile
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.log.trace
import vet.inpulse.shared.all.log.warning
import vet.inpulse.shared.all.repository.FileCache
import vet.inpulse.shared.all.utils.isCausedByNetworkError
import kotlin.time.Duration.Companion.seconds

/**
 * Provides a list of Espressif bt mac patterns, read from cache and refreshed from a remote list.
 */
internal class RemoteEspressifBtMacPatternProvider(
    private val cache: FileCache,
    private val downloader: FileDownloader,
    private val espressifBtMacsUrl: String = System.getProperty("backend.url")?.let { "$it/files/device_locator/espressif-mac-patterns" } ?: DEFAULT_URL,
) : EspressifBtMacPatternProvider {
    // Starts with the defaults so collectors have a list before any update; each successful read
    // replaces the whole list.
    override val espressifBtMacPatterns: MutableStateFlow<List<String>> =
        MutableStateFlow(EspressifBtMacPatternProvider.defaultEspressifBtMACs)

    private val logger: LoggerInterface = libcommLogModule.getLogger(
        RemoteEspressifBtMacPatternProvider::class.simpleName ?: "",
    )

    // The loop below allows retries + 1 downloads: retries = 2 gives three attempts, and a
    // negative value skips the download.
    override suspend fun updateEspressifBtMacPatterns(retries: Int) {
        logger.d { "Reading MACs from cache." }
        // A null result means there is no cache entry; any exception while reading counts as
        // corruption.
        runCatching {
            cache.readFromCache(CACHE_FILE_NAME)
                ?.buffer()
                ?.use { readMacsFromFile(it) }
        }.onSuccess { cachedMacs ->
            if (cachedMacs == null) {
                logger.d { "No data on cache." }
            } else {
                espressifBtMacPatterns.update { cachedMacs }
            }
        }.onFailure {
            logger.warning { "Cache was corrupted. Try to remove entry." }
            // A failed removal is ignored so the download still runs.
            runCatching {
                cache.removeFromCache(CACHE_FILE_NAME)
            }
        }

        var done = false
        var tries = 0
        // The delay is in seconds and grows 5, about 8.09, then about 13.09.
        var delayTime = 5.0

        while (!done && tries <= retries) {
            try {
                logger.d { "trying to update espressif mac patterns from $espressifBtMacsUrl" }
                val localFile = Buffer()
                downloader.downloadFile(espressifBtMacsUrl, localFile).onSuccess {
                    // peek reads without consuming, so localFile still holds the bytes that
                    // writeToCache stores below.
                    val macList = readMacsFromFile(localFile.peek())

                    val defaultMACs = EspressifBtMacPatternProvider.defaultEspressifBtMACs
                    // This only warns; a smaller or even empty list is still published.
                    if (macList.size <= defaultMACs.size) {
                        logger.warning { "Downloaded list is smaller than or the same size as the default list. downloaded=${macList.size}, default=${defaultMACs.size}" }
                    }

                    logger.d { "Espressif mac patterns will be successfully updated." }
                    logger.trace { macList.joinToString(prefix = "Espressif mac patterns: ") }
                    this.espressifBtMacPatterns.update { macList }
                    // A cache write failure is swallowed because the flow already holds the new
                    // list.
                    runCatching {
                        cache.writeToCache(CACHE_FILE_NAME, localFile)
                    }
                    done = true
                }.onFailure { throw it }
            } catch (e: Exception) {
                if (e.isCausedByNetworkError()) {
                    logger.warning { "Failed to update Espressif mac patterns due to client network issues." }
                    // This also waits after the final failed attempt, before the loop ends.
                    delay(delayTime.seconds)
                    // Back off by the golden ratio after each network failure.
                    delayTime *= 1.618033988
                } else {
                    logger.e(e) { "Failed to update Espressif mac patterns due to an unexpected error." }
                    // Ends the update without retrying; the flow keeps the cached or default list.
                    return
                }
            }
            tries++
        }
    }

    companion object {
        private const val CACHE_FILE_NAME = "espressif.txt"
        private const val DEFAULT_URL = "https://files.example/device_locator/espressif-mac-patterns"

        /**
         * Splits on line breaks, drops blank lines and trims the rest without checking the pattern
         * format, so a blank file yields an empty list.
         */
        private fun readMacsFromFile(it: BufferedSource): List<String> {
            return it.readUtf8()
                .lines()
                .filter { !it.isBlank() }
                .map { line -> line.trim() }
        }
    }
}
