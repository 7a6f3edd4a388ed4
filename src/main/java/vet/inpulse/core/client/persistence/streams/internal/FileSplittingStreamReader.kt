/*
 * Presents a set of piece files, listed by FileSplittingPieceReader.getPieces for a folder and
 * name, as one continuous okio Source. Piece lengths are recorded once at construction, and each
 * read is capped at the bytes left in the current piece, so no single read crosses a piece
 * boundary. When a piece is used up, the next read closes it and opens the following piece.
 */
package vet.inpulse.core.client.persistence.streams.internal

import java.io.File
import java.io.IOException
import kotlin.math.min
import okio.Buffer
import okio.Source
import okio.Timeout
import okio.buffer
import okio.source

class FileSplittingStreamReader(folder: File, name: String) : Source {

    private val pieces: List<File>
    private val piecesLength: List<Long>
    private var currentPieceIndex = 0
    private var currentOffset = 0L
    private var currentSource: Source
    private var eofReached = false

    init {
        if (!folder.isDirectory) throw IOException("'folder' is not a directory.")
        pieces = FileSplittingPieceReader.getPieces(folder, name)
        if (pieces.isEmpty()) throw IOException("folders $folder does not contain stream with name $name.")
        // Lengths are recorded only here, so bytes appended to a piece after construction lie past
        // its recorded length and are never read.
        piecesLength = pieces.map { it.length() }
        currentSource = pieces.first().source().buffer()
    }

    private fun getCurrentPiece(): File = pieces[currentPieceIndex]
    /**
     * Increments currentPieceIndex as a side effect, so the caller must switch currentSource to
     * the returned file; at the last piece it returns null and leaves the index unchanged.
     */
    private fun getNextPiece(): File? = if (currentPieceIndex + 1 >= pieces.size) null else pieces[++currentPieceIndex]

    override fun close() {
        currentSource.close()
    }

    override fun read(sink: Buffer, byteCount: Long): Long {
        if (eofReached) return -1
        val currentPieceLength = piecesLength[currentPieceIndex]
        var availableInCurrentPiece = currentPieceLength - currentOffset
        if (availableInCurrentPiece <= 0) {
            // Past the last piece this returns -1 without closing currentSource; close() still
            // releases it.
            val nextFile: File = getNextPiece() ?: return -1
            currentSource.close()
            currentSource = nextFile.source().buffer()
            currentOffset = 0
            availableInCurrentPiece = piecesLength[currentPieceIndex]
        }
        // Example: piece length 100, currentOffset 90, byteCount 64 gives a read of at most 10
        // bytes; the next call then moves on to the next piece.
        val actuallyRead = currentSource.read(sink, min(byteCount, availableInCurrentPiece))
        if (actuallyRead < 0) return -1
        currentOffset += actuallyRead
        return actuallyRead
    }

    override fun timeout(): Timeout {
        return Timeout()
    }

}
