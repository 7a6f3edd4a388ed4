package vet.inpulse.core.android

import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.Source
import com.jakewharton.disklrucache.DiskLruCache
import okio.buffer
import okio.sink
import okio.source

/** Wrapper around the DiskLruCache used to store exam's record data (raw pdf). */
public class RecordDataCache(
    directory: File,
    maxSize: Long,
    appVersion: Int,
) {
    /**
     * One value per entry, so index 0 is the only slot used for reading and writing.
     */
    private val cache: DiskLruCache =
        DiskLruCache.open(
            directory,
            appVersion,
            1,
            maxSize,
        )

    /** True if there is a record stored in the cache. */
    public fun isInCache(recordId: UUID): Boolean = cache.get(recordId.toString())?.use { true } ?: false

    /**
     * Retrieves pair which contains the file content source and content length of a cached record
     * if it exists, null otherwise.
     */
    public suspend fun readFromCache(recordId: UUID): Pair<Source, Long>? =
        withContext(Dispatchers.IO) {
            // The returned Source is not closed here.
            cache.get(recordId.toString())?.let { it.getInputStream(0).source() to it.getLength(0) }
        }

    /** Removes the record with the given [recordId] from the cache. If null, does nothing. */
    public suspend fun removeFromCache(recordId: UUID?) {
        // A null id returns without switching dispatcher.
        if (recordId != null) {
            withContext(Dispatchers.IO) {
                cache.remove(recordId.toString())
            }
        }
    }

    /**
     * Puts the pdf file from the given [pdf] [File] to the cache under the key record's [recordId].
     */
    public suspend fun saveToCache(
        recordId: UUID,
        pdf: File,
    ) {
        withContext(Dispatchers.IO) {
            // A null editor means the save is skipped without error.
            val editor: DiskLruCache.Editor? = cache.edit(recordId.toString())

            editor?.let {
                try {
                    // The sink is closed, and its buffer flushed, before commit.
                    pdf.source().buffer().use { source ->
                        editor.newOutputStream(0).sink().buffer().use { sink ->
                            sink.writeAll(source)
                        }
                    }
                    // If the copy throws, commit is never reached and the edit is aborted.
                    editor.commit()
                } catch (e: Throwable) {
                    editor.abort()
                    throw e
                }
            }
        }
    }
}
