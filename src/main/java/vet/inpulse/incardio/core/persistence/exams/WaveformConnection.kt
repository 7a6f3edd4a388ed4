/*
 * Stores and reads waveform header rows in the Waveform table for an exam, while sample data goes
 * through SamplingConnection. saveWaveform checks whether the id already has a row. It then either
 * inserts a full header or updates only the touch flag and lost sample count, and afterwards
 * stamps the waveform id on every sampling and saves it. loadWaveforms reads the exam's rows
 * oldest first and fetches each one's sampling map to build Waveform objects. Every SQLException
 * is wrapped in DatabaseException, statements are closed in finally, and no method here commits.
 */
package vet.inpulse.incardio.core.persistence.exams

import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Statement
import java.sql.Timestamp
import java.sql.Types
import java.util.Calendar
import java.util.UUID
import vet.inpulse.incardio.core.entity.exam.Waveform
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.persistence.ConnectionHelper
import vet.inpulse.incardio.core.persistence.DBConnection

class WaveformConnection(private val connection: DBConnection) {

    /**
     * Assigns a random id when the waveform has none, changing the passed object; saveWaveform
     * relies on this because it copies waveform.id onto each sampling after this call.
     */
    private fun insertWaveformHeader(waveform: Waveform, examId: UUID) {
        if (waveform.id == null) {
            waveform.id = UUID.randomUUID()
        }

        var statement: PreparedStatement? = null
        try {
            statement = connection.prepareStatement(
                "INSERT INTO waveform " +
                        "(sampleFrequency, Exam_idExam, startTime, isTouch, lostSamples, idWaveform) " +
                        "VALUES (?,?,?,?,?,?)"
            )

            statement.setInt(1, waveform.samplingFrequency)
            statement.setObject(2, examId)
            val startTime = waveform.startTime
            // The Calendar argument lets the driver build the timestamp in that calendar's time
            // zone rather than the JVM default.
            statement.setTimestamp(
                3, Timestamp(
                    startTime.timeInMillis
                ), startTime
            )
            if (waveform.touch != null) {
                statement.setBoolean(4, waveform.touch!!)
            } else {
                // A missing touch flag is stored as SQL NULL, which loadWaveforms reads back as
                // null.
                statement.setNull(4, Types.NULL)
            }
            statement.setInt(5, waveform.lostSamples)
            statement.setObject(6, waveform.id)

            statement.executeUpdate()
        } catch (e: SQLException) {
            throw DatabaseException(
                "Error trying to insert waveform header into database of exam id ${examId}",
                e
            )
        } finally {
            connection.closeStatement(statement)
        }
    }

    /**
     * Changes only isTouch and lostSamples; frequency, start time and exam link keep their
     * inserted values, and examId appears only in the error message.
     */
    private fun updateWaveformHeader(waveform: Waveform, examId: UUID) {
        var statement: PreparedStatement? = null
        try {
            statement = connection.prepareStatement(
                "UPDATE Waveform SET " +
                        "isTouch=?, lostSamples=? " +
                        "WHERE idWaveform=?"
            )

            if (waveform.touch != null) {
                statement.setBoolean(1, waveform.touch!!)
            } else {
                statement.setNull(1, Types.NULL)
            }
            statement.setInt(2, waveform.lostSamples)
            statement.setObject(3, waveform.id)

            statement.executeUpdate()
        } catch (e: SQLException) {
            throw DatabaseException(
                "Error trying to update waveform header into database (Waveform ID = ${waveform.id} ," +
                        " Exam ID = $examId).", e
            )
        } finally {
            connection.closeStatement(statement)
        }
    }

    private fun waveformExists(id: UUID?): Boolean {
        // A null id means the header was never inserted, so saveWaveform takes the insert path
        // without running a query.
        if (id == null) {
            return false
        }
        val query = "SELECT idWaveform FROM Waveform WHERE idWaveform= \'$id\'"
        return ConnectionHelper(connection).isAlreadyOnDatabase(query)
    }

    fun loadWaveforms(examId: UUID?): List<Waveform> {
        val waveforms: MutableList<Waveform> = ArrayList()
        // A null exam id gives an empty list without touching the database.
        if (examId == null) return waveforms
        val query = "SELECT * FROM Waveform WHERE Exam_idExam='" + examId +
                "' ORDER BY startTime"
        var statement: Statement? = null
        var resultSet: ResultSet? = null
        try {
            statement = connection.createStatement()
            statement.executeQuery(query)
            resultSet = statement.resultSet
            while (resultSet.next()) {
                // The cast expects the driver to return the column as a UUID object, matching the
                // setObject used on insert.
                val id = resultSet.getObject("idWaveform") as UUID
                val frequency = resultSet.getInt("sampleFrequency")
                val startTime = resultSet.getTimestamp("startTime")
                val startTimeCalendar = if (startTime != null) {
                    Calendar.getInstance().apply { timeInMillis = startTime.time }
                } else {
                    null
                }

                // Each row triggers a separate sampling query on the same connection while this
                // result set is still open.
                val loadedSamplings = SamplingConnection(connection).loadSamplingMap(
                    id,
                    examId
                )

                // getBoolean returns false for SQL NULL, so the getObject check keeps an unknown
                // touch flag as null.
                val touch =
                    if (resultSet.getObject("isTouch") == null) null else resultSet.getBoolean("isTouch")
                val lostSamples = resultSet.getInt("lostSamples")

                waveforms.add(
                    Waveform(
                        id,
                        frequency,
                        loadedSamplings,
                        startTimeCalendar!!,
                        touch,
                        lostSamples
                    )
                )
            }
        } catch (e: SQLException) {
            throw DatabaseException(
                "Error when loading all waveforms from database of the " +
                        "exam id $examId.", e
            )
        } finally {
            // The result set is closed before its statement; either may still be null if creating
            // it failed.
            connection.closeResultSet(resultSet)
            connection.closeStatement(statement)
        }
        return waveforms
    }

    fun saveWaveform(waveform: Waveform, examId: UUID) {
        if (!waveformExists(waveform.id)) {
            insertWaveformHeader(waveform, examId)
        } else {
            updateWaveformHeader(waveform, examId)
        }
        // Samplings are saved only after the header row exists, each pointing at the header's id.
        for (sampling in waveform.samplingMap.values) {
            sampling.setWaveformId(waveform.id)
            SamplingConnection(connection).saveSampling(sampling)
        }
    }
}
