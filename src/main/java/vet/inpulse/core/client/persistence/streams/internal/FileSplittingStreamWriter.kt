/*
 * Writes one stream as numbered piece files named "<name>.<n>" in a folder, each meant to hold at
 * most maxPieceBytes. Construction fails if any piece already exists and otherwise creates an
 * empty piece 0. Each write lists the pieces on disk, fills the last one and spills the remainder
 * into new pieces. Every write opens and closes its own appending sinks, so close and flush have
 * nothing to release.
 */
package vet.inpulse.core.client.persistence.streams.internal

import java.io.File
import java.io.IOException
import kotlin.math.ceil
import kotlin.math.min
import okio.Buffer
import okio.Sink
import okio.Timeout
import okio.appendingSink
import okio.buffer

class FileSplittingStreamWriter(
    private val folder: File, private val name: String, private val maxPieceBytes: Long,
) : Sink {

    val bytesWritten
        get() = totalWritten
    /**
     * Counts only the bytes passed to write on this instance, not bytes already in the pieces.
     */
    var totalWritten = 0L

    init {
        if (!folder.isDirectory) throw IOException("The folder [${folder.name}] is not a directory.")
        if (listPieces().isNotEmpty()) throw IOException("Stream file already exists.")

        // Create first piece.
        val firstPiece = getPieceFile(0)
        if (!firstPiece.createNewFile()) throw IOException("Failed to create the first piece: ${firstPiece.name}")
    }

    private fun appendToSink(sink: Sink, source: Buffer, byteCount: Long) {
        sink.write(source, byteCount)
    }

    private fun getPieceFile(piece: Int) = File(folder, "$name.$piece")

    /**
     * Also throws IOException if any listed piece exceeds maxPieceBytes.
     */
    private fun listPieces(): List<File> {
        val pieces = FileSplittingPieceReader.getPieces(folder, name)
        for (piece in pieces) {
            if (piece.length() > maxPieceBytes) throw IOException("piece $piece has size bigger than $maxPieceBytes")
        }
        return pieces
    }

    override fun close() {
        //intentional no-op.
    }

    override fun flush() {
        //intentional no-op.
    }

    override fun timeout(): Timeout {
        return Timeout()
    }

    override fun write(source: Buffer, byteCount: Long) {
        var lastFile = listPieces().lastOrNull() ?: getPieceFile(0)
        // The piece number is parsed from the file extension, so each piece name must end in
        // ".<integer>".
        val lastPiece = lastFile.extension.toInt()
        // A missing file has the full maxPieceBytes available; a piece that is already full gives
        // 0, so the else branch appends nothing to it.
        val spaceLeftInLastPiece = if (lastFile.exists()) maxPieceBytes - lastFile.length() else maxPieceBytes

        if (byteCount <= spaceLeftInLastPiece) {
            lastFile.appendingSink().buffer().use {
                appendToSink(it, source, byteCount)
            }
        } else {
            lastFile.appendingSink().buffer().use {
                appendToSink(it, source, spaceLeftInLastPiece)
                it.flush()
            }

            // Split bytes in separate files
            var bytesLeftToWrite = byteCount - spaceLeftInLastPiece
            // Example: maxPieceBytes 100, last piece holding 80 bytes and byteCount 250. Then 20
            // bytes go into the last piece and 230 remain, so ceil(2.3) gives 3 new pieces of 100,
            // 100 and 30 bytes.
            val pieceCount = ceil(bytesLeftToWrite.toDouble() / maxPieceBytes.toDouble()).toInt()
            for (piece in (lastPiece + 1)..(lastPiece + pieceCount)) {
                val piecePayload = min(bytesLeftToWrite, maxPieceBytes)
                getPieceFile(piece).appendingSink().buffer().use {
                    appendToSink(it, source, piecePayload)
                }
                bytesLeftToWrite -= piecePayload
            }
        }
        totalWritten += byteCount
    }

}
