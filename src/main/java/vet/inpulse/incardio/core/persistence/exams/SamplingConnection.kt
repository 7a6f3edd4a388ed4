package vet.inpulse.incardio.core.persistence.exams

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Statement
import java.util.EnumMap
import java.util.UUID

import vet.inpulse.incardio.core.entity.exam.Lead
import vet.inpulse.incardio.core.entity.exam.Sampling
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.persistence.ConnectionHelper
import vet.inpulse.incardio.core.persistence.DBConnection
import vet.inpulse.incardio.core.utils.ArrayOperator

/**
 * Manages the persistence of sampling headers and raw sample data.
 */
class SamplingConnection(private val connection: DBConnection) {

    @Throws(DatabaseException::class)
    private fun insertSamplingHeader(waveformId: UUID, lead: Lead) {
        // The statement is nullable so finally can run even when prepareStatement throws.
        var statement: PreparedStatement? = null

        try {
            statement = connection.prepareStatement(
                "INSERT INTO SAMPLING " +
                    "(waveform_idWaveform, leadName) VALUES (?,?)"
            )
            statement.setObject(1, waveformId)
            // Stored as the enum name; loadSamplingMap reads it back with Lead.valueOf.
            statement.setString(2, lead.name)
            statement.executeUpdate()
        } catch (e: SQLException) {
            throw DatabaseException(
                "Error while inserting sampling header into database. Waveform ID: $waveformId",
                e
            )
        } finally {
            connection.closeStatement(statement)
        }
    }

    /** Returns true if the sampling header record already exists. */
    @Throws(DatabaseException::class)
    private fun samplingExists(waveformId: UUID, lead: Lead): Boolean {
        val statement = "SELECT 1 FROM Sampling " +
            "WHERE Waveform_idWaveform='$waveformId' " +
            "AND leadName='$lead'"
        return ConnectionHelper(connection).isAlreadyOnDatabase(statement)
    }

    /**
     * Returns the number of samples persisted on disk for the specified waveform and lead,
     * measured from the size of the binary file (4 bytes per sample).
     */
    fun getPersistedSampleSize(examId: UUID, waveformId: UUID, lead: Lead): Long {
        val filePath = getSamplingFilePath(connection.samplesFolder, waveformId, lead, examId)
        // Four bytes per sample, for example a 4000-byte file gives 1000. A missing file has
        // length 0, and a trailing partial sample is dropped.
        return java.io.File(filePath).length() / 4L
    }

    /**
     * Lists all samplings present on disk for a given waveform.
     */
    fun listSamplingsFromWaveform(waveformId: UUID, examId: UUID): List<Lead> {
        val response = mutableListOf<Lead>()

        // Leads are discovered from files on disk, not from database headers. The result follows
        // Lead declaration order.
        for (lead in Lead.entries) {
            val filePath = getSamplingFilePath(connection.samplesFolder, waveformId, lead, examId)
            if (File(filePath).exists()) {
                response.add(lead)
            }
        }

        return response
    }

    /**
     * Loads sampling headers from the database and creates empty Sampling objects.
     */
    @Throws(DatabaseException::class)
    fun loadSamplingMap(idWaveform: UUID, examId: UUID): Map<Lead, Sampling> {
        // EnumMap keeps Lead declaration order. A repeated header for one lead overwrites the
        // earlier entry.
        val map = EnumMap<Lead, Sampling>(Lead::class.java)
        val statementName = "SELECT * FROM Sampling " +
            "WHERE Waveform_idWaveform='$idWaveform'"

        var selectStatement: Statement? = null
        var resultSet: ResultSet? = null

        try {
            selectStatement = connection.createStatement()
            selectStatement.executeQuery(statementName)
            // This fetches the result set produced by the executeQuery call above.
            resultSet = selectStatement.resultSet

            while (resultSet.next()) {
                val leadName = resultSet.getString("leadName")
                // An unknown name throws IllegalArgumentException, which is not wrapped in
                // DatabaseException; finally still closes resources.
                val lead = Lead.valueOf(leadName)

                // Initialize an empty sampling object lacking data
                val sampling = Sampling(lead, null)
                sampling.waveformId = idWaveform
                map[lead] = sampling
            }
        } catch (e: SQLException) {
            throw DatabaseException(
                "Error while loading sampling of waveform $idWaveform from Exam $examId from database.",
                e
            )
        } finally {
            // The result set is closed before its statement.
            connection.closeResultSet(resultSet)
            connection.closeStatement(selectStatement)
        }

        return map
    }

    /**
     * Populates a Sampling object with its actual data read from its file on disk.
     */
    @Throws(IOException::class)
    fun populateSampling(sampling: Sampling, examId: UUID) {
        // load data from disk into the sampling object
        val filePath = getSamplingFilePath(connection.samplesFolder, sampling.waveformId, sampling.lead, examId)

        val data = loadDataFromDisk(filePath)

        sampling.setData(data)
    }

    /** Loads the data of all samplings mapped into a Map structure. */
    @Throws(DatabaseException::class, IOException::class)
    fun populateSamplingMap(samplingMap: Map<Lead, Sampling>, examId: UUID) {
        // This stops at the first sampling that fails; samplings already populated keep their
        // data.
        samplingMap.forEach { (_, sampling) ->
            populateSampling(sampling, examId)
        }
    }

    @Throws(DatabaseException::class)
    fun saveSampling(sampling: Sampling) {
        // The header is inserted only when absent, so repeated saves do not duplicate it.
        if (!samplingExists(sampling.waveformId, sampling.lead)) {
            insertSamplingHeader(sampling.waveformId, sampling.lead)
        }
    }

    @Throws(DatabaseException::class)
    fun saveSampling(waveformId: UUID, lead: Lead) {
        if (!samplingExists(waveformId, lead)) {
            insertSamplingHeader(waveformId, lead)
        }
    }
}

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
