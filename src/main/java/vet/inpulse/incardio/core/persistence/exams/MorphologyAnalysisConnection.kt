/*
 * Stores the morphology analyses of a report in SQL tables through a shared DBConnection: one
 * header row in MorphologyAnalysis, one row per parameter type in MorphologyAnalysisParameter, and
 * ECG complexes handed to EcgComplexConnection. Saving works piece by piece, and each existence
 * check picks UPDATE or INSERT. The header goes first because inserting it may assign the analysis
 * ID that the later rows are keyed by. Loading runs the same path in reverse: it reads the headers
 * for a report, then each header's parameters and complexes, and builds MorphologyAnalysis
 * objects. Each statement and result set is closed in a finally block, and an SQLException
 * surfaces as a DatabaseException.
 */
package vet.inpulse.incardio.core.persistence.exams

import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Statement
import java.util.UUID

import vet.inpulse.incardio.core.entity.report.EcgComplex
import vet.inpulse.incardio.core.entity.report.MorphologyAnalysis
import vet.inpulse.incardio.core.entity.report.parameters.MorphologyAnalysisParameterType
import vet.inpulse.incardio.core.entity.report.parameters.Parameter
import vet.inpulse.incardio.core.entity.report.parameters.ParameterType
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.log.incardioLogModule
import vet.inpulse.incardio.core.persistence.ConnectionHelper
import vet.inpulse.incardio.core.persistence.DBConnection
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * Morphology Analysis database methods.
 *
 * @property connection of the database.
 * @property logger of this class.
 */
class MorphologyAnalysisConnection(private val connection: DBConnection) {
    /**
     * The logger tag falls back to an empty string when simpleName is null. The logger is used
     * only to report analyses skipped during loading.
     */
    private val logger: LoggerInterface = incardioLogModule.getLogger(MorphologyAnalysisConnection::class.simpleName ?: "")

    /**
     * A null ID means the analysis was never saved, so the answer is false without a query, which
     * sends saving down the insert path.
     */
    private fun analysisExists(id: UUID?) : Boolean {
        if (id == null) {
            return false
        }

        val query = "SELECT 1 FROM MorphologyAnalysis WHERE idMorphologyAnalysis='$id'"
        return ConnectionHelper(connection).isAlreadyOnDatabase(query)
    }

    /**
     * Checks one (analysis, parameter type) pair, so each type is updated in place and not
     * inserted a second time for the same analysis.
     */
    private fun analysisParameterExists(idAnalysis: UUID, type: ParameterType) : Boolean {
        val query = "SELECT 1 FROM MorphologyAnalysisParameter WHERE idMorphologyAnalysis='$idAnalysis' AND parameterType='$type'"
        return ConnectionHelper(connection).isAlreadyOnDatabase(query)
    }

    /**
     * The ID is assigned here when missing, and this changes the passed analysis, so the caller
     * and the later save steps see the same key.
     */
    private fun insertAnalysisHeader(analysis: MorphologyAnalysis, reportId: UUID) {
        if (analysis.id == null) {
            analysis.id = UUID.randomUUID()
        }
        var ps: PreparedStatement? = null
        try {
            ps = connection.prepareStatement("INSERT INTO MorphologyAnalysis (Report_idReport, selectionStart, selectionEnd, analysisNumber, averaged, idMorphologyAnalysis) VALUES (?,?,?,?,?,?)")
            ps.setObject(1, reportId)
            // selectionRange is read as [start, end]; a range with fewer than two elements throws
            // before any SQL runs.
            ps.setInt(2, analysis.selectionRange[0])
            ps.setInt(3, analysis.selectionRange[1])
            ps.setInt(4, analysis.analysisNumber)
            ps.setBoolean(5, analysis.isAveraged)
            ps.setObject(6, analysis.id)
            ps.executeUpdate()
        } catch (e: SQLException) {
            // Wrapping keeps callers on one exception type, and the finally block still closes the
            // statement.
            throw DatabaseException("Cannot insert the analysis ${analysis.id}  into the database.", e)
        } finally {
            connection.closeStatement(ps)
        }
    }

    private fun insertAnalysisParameter(idAnalysis: UUID, parameter: Parameter) {
        var ps: PreparedStatement? = null
        try {
            // The parameter type is stored in its string form, which loadAnalysisParameters later
            // parses back with valueOf.
            ps = connection.prepareStatement("INSERT INTO MorphologyAnalysisParameter (idMorphologyAnalysis, parameterType,value) VALUES (?,?,?)")
            ps.setObject(1, idAnalysis)
            ps.setString(2, parameter.type.toString())
            // Only the float value is stored, and loading rebuilds the Parameter from that float.
            ps.setFloat(3, parameter.floatValue())
            ps.executeUpdate()
        } catch (e: SQLException) {
            throw DatabaseException("Cannot insert the analysis parameter ${parameter.type} of the analysis ID $idAnalysis into the database.", e)
        } finally {
            connection.closeStatement(ps)
        }
    }

    /**
     * Builds a map keyed by morphology parameter type. Rows with the same type overwrite each
     * other, so the last one read wins.
     */
    private fun loadAnalysisParameters(idAnalysis: UUID?): MutableMap<MorphologyAnalysisParameterType, Parameter> {
        val ret = HashMap<MorphologyAnalysisParameterType, Parameter>()
        val query = "SELECT * FROM MorphologyAnalysisParameter WHERE idMorphologyAnalysis='$idAnalysis'"
        var rs: ResultSet? = null
        var stmt: Statement? = null
        try {
            stmt = connection.createStatement()
            stmt.executeQuery(query)
            rs = stmt.resultSet
            while (rs!!.next()) {
                val value = rs.getFloat("value")
                val typeString = rs.getString("parameterType")
                try {
                    // valueOf throws IllegalArgumentException for any name outside
                    // MorphologyAnalysisParameterType, and the catch below drops that row and goes
                    // on with the next one.
                    val type = MorphologyAnalysisParameterType.valueOf(typeString!!)
                    ret[type] = Parameter(type, value)
                } catch (e: IllegalArgumentException) {
                    // Parameter types that are not morphology analysis parameters are skipped.
                }
            }
        } catch (e: SQLException) {
            throw DatabaseException("Error when loading analysis parameters from analysis of the exam $idAnalysis", e)
        } finally {
            connection.closeResultSet(rs)
            connection.closeStatement(stmt)
        }
        // The map is empty when no rows match.
        return ret
    }

    /**
     * Does nothing when globalParameters is null. Null entries are skipped, and each remaining
     * parameter is updated or inserted according to its type.
     */
    private fun saveAnalysisParameters(analysis: MorphologyAnalysis) {
        val parameters = analysis.globalParameters ?: return
        for (parameter in parameters.values) {
            if (parameter != null) {
                // Relies on analysis.id already being set by the header step, which
                // saveMorphologyAnalysis runs first.
                if (analysisParameterExists(analysis.id, parameter.type)) {
                    updateAnalysisParameter(analysis.id, parameter)
                } else {
                    insertAnalysisParameter(analysis.id, parameter)
                }
            }
        }
    }

    /**
     * Rewrites every header field except the report link. The row is matched by ID, so an ID with
     * no row changes nothing.
     */
    private fun updateAnalysisHeader(analysis: MorphologyAnalysis) {
        var ps: PreparedStatement? = null
        try {
            ps = connection.prepareStatement("UPDATE MorphologyAnalysis SET selectionStart=?, selectionEnd=?, analysisNumber=?, averaged=? WHERE idMorphologyAnalysis=?")
            ps.setInt(1, analysis.selectionRange[0])
            ps.setInt(2, analysis.selectionRange[1])
            ps.setInt(3, analysis.analysisNumber)
            ps.setBoolean(4, analysis.isAveraged)
            ps.setObject(5, analysis.id)
            ps.executeUpdate()
        } catch (e: SQLException) {
            throw DatabaseException("Cannot update the analysis ${analysis.id} into the database.", e)
        } finally {
            connection.closeStatement(ps)
        }
    }

    /**
     * Matches on both type and analysis ID, so only that one parameter row changes.
     */
    private fun updateAnalysisParameter(idAnalysis: UUID, parameter: Parameter) {
        var ps: PreparedStatement? = null
        try {
            ps = connection.prepareStatement("UPDATE MorphologyAnalysisParameter SET value=? WHERE parameterType=? AND idMorphologyAnalysis=?")
            ps.setFloat(1, parameter.floatValue())
            ps.setString(2, parameter.type.toString())
            ps.setObject(3, idAnalysis)
            ps.executeUpdate()
        } catch (e: SQLException) {
            throw DatabaseException("Cannot update the analysis parameter ${parameter.type} of the analysis ID $idAnalysis into the database.", e)
        } finally {
            connection.closeStatement(ps)
        }
    }

    /**
     * Load a list of MorphologyAnalysis given the reportId as parent.
     *
     * @param reportId The report where search for. Analyses whose ECG complexes fail to load are skipped.
     * @return The list of analyses of the report
     */
    fun loadMorphologyAnalysisList(reportId: UUID?): MutableList<MorphologyAnalysis> {
        // A null report ID returns an empty list without touching the database.
        val ret = ArrayList<MorphologyAnalysis>()
        if (reportId == null) {
            return ret
        }
        val query = "SELECT * FROM MorphologyAnalysis WHERE Report_idReport='$reportId'"
        var rs: ResultSet? = null
        var stmt: Statement? = null
        try {
            stmt = connection.createStatement()
            stmt.executeQuery(query)
            rs = stmt.resultSet
            // Each header row becomes one analysis. Its parameters and complexes are loaded with
            // further queries on the same connection while this result set stays open.
            while (rs!!.next()) {
                // Analysis header
                val selectionStart = rs.getInt("selectionStart")
                val selectionEnd = rs.getInt("selectionEnd")
                val analysisNumber = rs.getInt("analysisNumber")
                val averaged = rs.getBoolean("averaged")
                // The ID column is cast straight to UUID, so the driver must return it as a UUID
                // object or the cast throws.
                val analysisId = rs.getObject("idMorphologyAnalysis") as UUID
                // Analysis parameters
                val parameters = loadAnalysisParameters(analysisId)
                // Analysis Ecg complexes
                try {
                    // Only a DatabaseException from loading complexes is caught here. One from
                    // loadAnalysisParameters above propagates and ends the whole load.
                    val possibleEcgComplexes = EcgComplexConnection(connection).loadEcgComplexMap(analysisId)
                    // Analysis object
                    val analysis = MorphologyAnalysis(analysisId, selectionStart, selectionEnd, analysisNumber, averaged, possibleEcgComplexes, parameters)
                    ret.add(analysis)
                } catch (e: DatabaseException) {
                    // Example: with three headers where the second one's complexes fail, the list
                    // holds the first and third analyses and one error is logged.
                    logger.e(e) { "Fail to load ecg complex from morphology analysis related to reportId $reportId. AnalysisNumber: ${analysisNumber}. SelectionStart: $selectionStart. Database is possibly corrupted!"
                    } // Keep going to the next analysis.
                }
            }
        } catch (e: SQLException) {
            // An SQLException while reading the headers ends the whole load, and analyses already
            // built are discarded.
            throw DatabaseException("Error while loading morphology analysis list from database of the report Id = $reportId", e)
        } finally {
            connection.closeResultSet(rs)
            connection.closeStatement(stmt)
        }
        return ret
    }

    /**
     * Save a MorphologyAnalysis to database.
     *
     * @param analysis The MorphologyAnalysis object to save
     * @param reportId The report the analysis belongs to
     */
    fun saveMorphologyAnalysis(analysis: MorphologyAnalysis, reportId: UUID) {

        // The header is saved first. For a new analysis with a null ID, analysisExists returns
        // false, insertAnalysisHeader assigns a random UUID, and the parameter and complex saves
        // below then use that ID.
        if (analysisExists(analysis.id)) {
            updateAnalysisHeader(analysis)
        } else {
            // reportId is written only on insert, and an update keeps the report link already
            // stored.
            insertAnalysisHeader(analysis, reportId)
        }

        saveAnalysisParameters(analysis)

        // A null complex map ends the save after the parameters. Null entries in the map are
        // skipped, and each complex is saved under the analysis ID.
        val ecgComplexes = analysis.ecgComplexMap ?: return
        for (complex in ecgComplexes.values) {
            if (complex != null) {
                // A new EcgComplexConnection is created for each complex, all sharing the same
                // connection.
                val entity = EcgComplexConnection(connection)
                entity.saveEcgComplex(complex, analysis.id)
            }
        }
    }
}
