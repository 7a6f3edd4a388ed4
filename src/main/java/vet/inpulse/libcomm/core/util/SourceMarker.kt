package vet.inpulse.libcomm.core.util

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

/**
 * Lets a reader go back to an earlier position of [source]: [mark] returns the current read
 * position, [reset] rewinds the [source] view to it. Bytes from the oldest live mark onwards are
 * kept in memory; each new mark drops what lies before it.
 */
class SourceMarker(source: Source) {
    private val markSource = MarkSource(source)
    private val userSource: BufferedSource = markSource.buffer()

    /** The source to read through; reads from it can be undone with [reset]. */
    fun source(): BufferedSource = userSource

    /**
     * Marks the current position. [byteCount] is how far the caller may read before resetting;
     * everything read up to the next mark stays available.
     */
    fun mark(byteCount: Long): Long {
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        val position = markSource.position - userSource.buffer.size
        markSource.dropBefore(position)
        return position
    }

    /** Rewinds [source] so the next byte read is the one at [mark]. */
    fun reset(mark: Long) {
        markSource.rewindTo(mark)
        userSource.buffer.clear()
    }

    private class MarkSource(source: Source) : ForwardingSource(source) {
        /** Bytes from [historyStart] on, as read from upstream. */
        private val history = Buffer()
        private var historyStart = 0L

        /** Position of the next byte handed downstream. */
        var position = 0L
            private set

        fun dropBefore(mark: Long) {
            require(mark in historyStart..position) { "mark $mark out of range" }
            history.skip(mark - historyStart)
            historyStart = mark
        }

        fun rewindTo(mark: Long) {
            require(mark in historyStart..position) { "mark $mark is no longer available" }
            position = mark
        }

        override fun read(sink: Buffer, byteCount: Long): Long {
            val historyEnd = historyStart + history.size
            if (position < historyEnd) {
                val count = minOf(byteCount, historyEnd - position)
                history.copyTo(sink, position - historyStart, count)
                position += count
                return count
            }
            val fresh = Buffer()
            val read = super.read(fresh, byteCount)
            if (read == -1L) return -1L
            fresh.copyTo(history, 0, read)
            sink.write(fresh, read)
            position += read
            return read
        }
    }
}
