package vet.inpulse.shared.all.repository

import okio.Source

/**
 * Keys are opaque strings; CacheRepository uses the download URL as key.
 */
interface FileCache {
    /**
     * read key from cache
     */
    suspend fun readFromCache(key: String): Source?

    /**
     * overwrite key to cache
     */
    suspend fun writeToCache(key: String, content: Source)

    /**
     * remove key from cache
     */
    suspend fun removeFromCache(key: String)
}
