package vet.inpulse.incardio.utils

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Zips a file, or a directory with everything under it (entry names relative to it), into one archive.
 */
object ZipUtil {
    fun compress(input: String, output: String) {
        val root = File(input)
        ZipOutputStream(File(output).outputStream().buffered()).use { zip ->
            root.walkTopDown().filter { it.isFile }.forEach { file ->
                val name = if (root.isFile) root.name else file.relativeTo(root).invariantSeparatorsPath
                zip.putNextEntry(ZipEntry(name))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
    }
}
