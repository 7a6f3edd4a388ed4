/*
 * Turns raw lead files into text files with one float per line. extractAllLeads walks a folder and
 * passes each file to extractToFile, which writes under the same name in the output folder.
 */
package vet.inpulse.incardio.core.utils

import java.io.File
import java.io.IOException
import okio.buffer
import okio.sink

class IncardioSampleFileExporter {
    @Throws(IOException::class)
    fun extractAllLeads(rawLeadFolder: File, outputFolder: File) {
        // Throws IllegalArgumentException unless the output folder already exists as a directory.
        require(outputFolder.isDirectory)
        // listFiles returns null when rawLeadFolder is not a readable directory, and then nothing
        // is exported.
        rawLeadFolder.listFiles()?.forEach { file ->
            val outputFile = outputFolder.resolve(file.name)
            extractToFile(file, outputFile)
        }
    }

    @Throws(IOException::class)
    fun extractToFile(rawLeadData: File, outputFile: File) {
        // If this returns null, the !! below throws NullPointerException after the output file has
        // already been opened.
        val floatData = ArrayOperator.fileToFloatArray(rawLeadData, 1)
        outputFile.sink().buffer().use {
            floatData!!.forEach { value ->
                it.writeUtf8(value.toString())
                it.writeUtf8("\n")
            }
        }
    }
}
