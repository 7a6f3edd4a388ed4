/*
 * Implements FileCache on a size-capped DiskLruCache holding one file per entry, hashing every
 * caller key first. Writes stream the source on the IO dispatcher and become visible only after
 * commit; failures abort the edit.
 */
package vet.inpulse.core.client.shared.cache

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.jakewharton.disklrucache.DiskLruCache
import okio.ByteString.Companion.encodeUtf8
import okio.Source
import okio.buffer
import okio.sink
import okio.source
import vet.inpulse.shared.all.repository.FileCache

class DiskLruFileCache(
    folder: File,
    size: Long = 10 * 1024 * 1024,    // 10 Mb
) : FileCache {

    private val cache = DiskLruCache.open(
        folder, 1,
        1, size
    )

    /**
     * DiskLruCache restricts key characters and length, so any string becomes a 32-character MD5
     * hex digest.
     */
    private fun key(cacheKey: String) =
        cacheKey.encodeUtf8().md5().hex()

    override suspend fun readFromCache(key: String): Source? {
        if (key == null)
            return null
        return cache.get(key(key))?.getInputStream(0)?.source()
    }

    override suspend fun writeToCache(key: String, content: Source) {
        // edit returns null while another edit of the entry is open; the write is then skipped,
        // but the content is still closed.
        val editor = cache.edit(key(key)) ?: run { content.close(); return }
        withContext(Dispatchers.IO) {
            try {
                editor.newOutputStream(0).sink().buffer().use { sink ->
                    content.buffer().use { source ->
                        sink.writeAll(source)
                    }
                }
                editor.commit()
            } catch (e: Exception) {
                editor.abort()
            }
        }
    }

    override suspend fun removeFromCache(key: String) {
        withContext(Dispatchers.IO) {
            cache.remove(key(key))
        }
    }
}
