package vet.inpulse.core.client.persistence.streams.internal

import java.io.File

class FileSplittingPieceReader {

    companion object {

        /**
         * Pieces are the files named after the stream that carry an integer extension,
         * sorted by that extension.
         * @param folder The directory holding the pieces of the stream.
         * @param name The name of the stream.
         * @return A list of files that are pieces of the stream.
         */
        fun getPieces(folder: File, name: String): List<File> {
            // listFiles returns null for a missing or unreadable folder, which gives an empty
            // list. Sorting is numeric, so piece 10 follows piece 9 rather than piece 1.
            return (folder.listFiles { file -> file.nameWithoutExtension == name }
                ?.filter { it.extension.toIntOrNull() != null }
                ?.sortedBy { it.extension.toInt() } ?: listOf())
        }

        /**
         * The stream size is the sum of the piece lengths in bytes, accumulated as an Int. For
         * example, pieces of 2,097,152 and 100 bytes give 2,097,252.
         */
        fun getStreamSize(
            folder: File,
            name: String
        ): Int = getPieces(folder, name)
            .fold(0) { acc, file ->
                acc + file.length().toInt()
            }

    }

}
