package vet.inpulse.incardio.core.persistence.exams

import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import vet.inpulse.incardio.core.entity.exam.Lead
import vet.inpulse.incardio.core.utils.ArrayOperator

/**
 * Builds folderPath/examId/waveformId_lead, adding a slash only when needed. For example, "data"
 * and "data/" both give "data/<examId>/<waveformId>_<lead>". An empty folder gives the relative
 * path "<examId>/<waveformId>_<lead>".
 */
internal fun getSamplingFilePath(folderPath: String, waveformId: UUID, lead: Lead, examId: UUID): String {
    val builder = StringBuilder(folderPath)
    // add a slash if the folder path is not empty and does not end with one
    if (folderPath.isNotEmpty() && folderPath.last() != '/') {
        builder.append("/")
    }
    return builder.append(examId).append("/").append(waveformId).append("_").append(lead).toString()
}


fun saveSamplingData(
    folderPath: String,
    samplingData: List<Float>,
    lead: Lead,
    waveformId: UUID,
    examId: UUID,
    append: Boolean
) {
    val data = ArrayOperator.floatsToBytes(samplingData)!!
    // An empty sample list returns before any folder or file is created.
    if (data.size == 0) {
        return
    }
    val samplingFilePath = getSamplingFilePath(folderPath, waveformId, lead, examId)
    val samplingFile = File(samplingFilePath)
    samplingFile.parentFile.mkdirs() // at first, create folders
    // With append true the bytes go after the existing file content; with false the file is
    // replaced.
    FileOutputStream(samplingFile, append)
        .use {
            it.write(data)
        }
}

/**
 * returns the loaded samplingData, if the file does not exist an empty array is returned.
 */
private fun loadDataFromDisk(filePath: String): FloatArray {
    val samplingFile = File(filePath)
    return if (samplingFile.exists()) {
        ArrayOperator.fileToFloatArray(samplingFile, 1)
    } else {
        FloatArray(0)
    }
}
