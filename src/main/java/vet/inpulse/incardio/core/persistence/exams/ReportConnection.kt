/*
 * Stores and loads exam reports: a header row in the Report table, its ReportParameter rows, and
 * morphology analyses, rhythm analysis and chart pages handed to their own connection classes,
 * plus a PDF found by report id in the connection's reports folder. Saving writes the header
 * first, by insert or update, so the report has an id; the child records are then saved against
 * that id. Loading reads the header for an exam, newest first, then fills the children by report
 * id. Listing builds only light Report objects and limits results to the organization given at
 * construction.
 */
package vet.inpulse.incardio.core.persistence.exams

import java.io.File
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Statement
import java.util.Calendar
import java.util.UUID

import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.report.Report
import vet.inpulse.incardio.core.entity.report.parameters.ReportParameter
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.persistence.ConnectionHelper
import vet.inpulse.incardio.core.persistence.DBConnection
import vet.inpulse.incardio.core.persistence.users.PeopleConnection

/**
 * organizationId limits every listing query and is passed to PeopleConnection and ExamConnection
 * when loading; updateReportsResponsibleVet takes its own orgId instead.
 */
class ReportConnection(private val connection: DBConnection, private val organizationId: UUID) {

    /**
     * Removes every parameter row of the report so that saveReportParameters can insert the
     * in-memory list afresh and the stored set ends up equal to it; an SQLException is wrapped in
     * DatabaseException, and the statement is closed in finally either way.
     */
    private fun deleteReportParameters(reportId: UUID) {
        val sql = "DELETE FROM ReportParameter WHERE Report_idReport='$reportId'"
        var s : PreparedStatement? = null
        try {
            s = connection.prepareStatement(sql)
            s.executeUpdate()
        } catch (e: SQLException) {
            throw DatabaseException("Error trying to delete report parameters from DB (report $reportId)", e)
        }
        finally {
            connection.closeStatement(s)
        }
    }

    /**
     * Changes the passed report: a null id is replaced by a random UUID before binding, so
     * position 8 gets it and the child saves in saveReport later use the same id.
     */
    private fun insertReportHeader(report: Report) {
        if (report.id == null) {
            report.id = UUID.randomUUID()
        }
        var s: PreparedStatement? = null
        try {
            // The column order must match the positions bound by
            // populateSaveReportHeaderStatement; idReport comes last so that the same binder also
            // serves the UPDATE, whose WHERE idReport=? is parameter 8.
            val sql = "INSERT INTO Report (Exam_idExam, Veterinarian_idPerson, comments, conclusion, date, lastModified, deleted, idReport) VALUES (?,?,?,?,?,?,?,?)"
            s = connection.prepareStatement(sql)
            populateSaveReportHeaderStatement(s, report)
            s.executeUpdate()
        } catch (e: SQLException) {
            throw DatabaseException("Cannot insert the report of the exam " + report.id + " into the database.", e)
        }
        finally {
            connection.closeStatement(s)
        }
    }

    /**
     * Writes one row per call, keyed by the parameter's own id and linked to reportId.
     */
    private fun insertReportParameter(parameter: ReportParameter, reportId: UUID) {
        var s: PreparedStatement? = null
        val sql = "INSERT INTO ReportParameter (idReportParameter, Report_idReport, type, value) VALUES (?,?,?,?)"
        try {
            s = connection.prepareStatement(sql)
            s.setObject(1, parameter.id)
            s.setObject(2, reportId)
            s.setString(3, parameter.type)
            s.setString(4, parameter.value)
            s.executeUpdate()
        } catch (e: SQLException) {
            throw DatabaseException("Cannot insert the report parameter " + parameter.id + " from report "
                    + reportId + " into database.", e)
        }
        finally {
            connection.closeStatement(s)
        }
    }

    /**
     * Returns an empty list when the report has no parameters; without ORDER BY, rows come in
     * whatever order the database returns them.
     */
    private fun loadReportParameters(reportId: UUID): List<ReportParameter> {
        val parameters = ArrayList<ReportParameter>()
        val sql = "SELECT * from ReportParameter WHERE Report_idReport='$reportId'"
        var s : Statement? = null
        var rs : ResultSet? = null
        try {
            s = connection.createStatement()
            s.executeQuery(sql)
            rs = s.resultSet
            while (rs.next()) {
                val type = rs.getString("type")
                val value = rs.getString("value")
                // The cast expects the driver to return a UUID object for this column; any other
                // type throws ClassCastException, which the SQLException catch does not wrap.
                val id: UUID = rs.getObject("idReportParameter") as UUID
                parameters.add(ReportParameter(id, type, value))
            }
        }  catch (e: SQLException) {
            throw DatabaseException("Error trying to load report parameters from report $reportId", e)
        }
        finally {
            connection.closeResultSet(rs)
            connection.closeStatement(s)
        }
        return parameters
    }

    /**
     * Shared by insert and update, so positions 1 to 8 line up with both SQL strings. A report
     * with no analyst throws DatabaseException before executeUpdate, so no row is written; on
     * insert the new id has already been put on the report by then.
     */
    private fun populateSaveReportHeaderStatement(s: PreparedStatement, report: Report) {
        s.setObject(1, report.exam.id)
        val analist = report.analist
        if (analist == null) {
            throw DatabaseException("Error while trying to insert a report ("+report.id+") into database: the report cannot be done without an analyst.")
        }
        else {
            s.setObject(2, analist.id)
        }
        s.setString(3, report.comment)
        s.setString(4, report.conclusion)
        ConnectionHelper(connection).setTimestampIntoStatement(s, 5, report.date)
        ConnectionHelper(connection).setTimestampIntoStatement(s, 6, report.lastModified)
        s.setBoolean(7, report.isDeleted)
        s.setObject(8, report.id)
    }

    /**
     * A null id returns false without a query, which makes saveReport go the insert path.
     */
    private fun reportExists(idReport: UUID?): Boolean {
        if(idReport == null){
            return false
        }
        val sql = "SELECT 1 FROM Report WHERE idReport ='$idReport'"
        return ConnectionHelper(connection).isAlreadyOnDatabase(sql)
    }

    /**
     * Deletes then reinserts. A null reportParameters list still deletes the stored rows and
     * inserts nothing, so null clears the parameters. report.id!! holds because saveReport calls
     * this only after the header save, where insert assigns an id.
     */
    private fun saveReportParameters(report: Report?) {
        if (report == null) return
        if (report.id != null) {
            deleteReportParameters(report.id!!)
        }
        val parameters = report.reportParameters ?: return
        for (parameter in parameters) {
            insertReportParameter(parameter, report.id!!)
        }
    }

    /**
     * Only called by saveReport after reportExists returned true, so the WHERE clause matches the
     * stored row.
     */
    private fun updateReportHeader(report: Report) {
        var s: PreparedStatement? = null
        try {
            val sql =
                    "UPDATE Report SET Exam_idExam=?, Veterinarian_idPerson=?, comments=?, conclusion=?, date=?, lastModified=?, deleted=? WHERE idReport=?"

            s = connection.prepareStatement(sql)

            populateSaveReportHeaderStatement(s, report)

            s.executeUpdate()
        } catch (e: SQLException) {
            throw DatabaseException("Cannot update the report " + report.id + "  into the database.", e)
        }
        finally {
            connection.closeStatement(s)
        }
    }

    /**
     * The folder and id are joined with no separator added, so reportsFolder must end with one:
     * folder "/data/reports/" gives "/data/reports/" followed by the id and ".pdf".
     */
    fun getReportFilePath(reportID: UUID): String {
        return connection.reportsFolder + reportID +".pdf"
    }

    /**
     * An empty filter makes the private listReports build the organization-wide query.
     */
    @Throws(DatabaseException::class)
     fun listReports(deletedInclusive : Boolean): List<Report> {
        return listReports("", deletedInclusive)
    }

    @Throws(DatabaseException::class)
     fun loadReport(exam: Exam?): Report? = loadReport(exam, null)

    /**
     * With a null reportId the header query picks the exam's most recently modified report;
     * otherwise it is limited to that id. Returns null when the exam is null or has no matching
     * header.
     */
    private fun loadReport(exam: Exam?, reportId: UUID?): Report? {
        if (exam == null) {
            return null
        }
        val report: Report? = loadReportHeader(exam, reportId)
        if (report != null) {
            report.morphologyAnalysisList = MorphologyAnalysisConnection(connection).loadMorphologyAnalysisList(report.id)
            report.rythmAnalysis = RythmAnalysisConnection(connection).loadRythmAnalysis(report.id)
            report.reportParameters = loadReportParameters(report.id)
            report.chartPageList = ReportPageChartConnection(connection).loadReportChartPageList(report.id)
            // reportPDF is set only when the file is on disk; otherwise it keeps the value Report
            // was built with.
            val reportPdf = File(getReportFilePath(report.id!!))
            if (reportPdf.exists()) {
                report.reportPDF =  reportPdf
            }

        }
        return report
    }

    @Throws(DatabaseException::class)
     fun loadReportHeader(exam: Exam?): Report? = loadReportHeader(exam, null)

    /**
     * Reads only the first row of a lastModified DESC ordering, so if an exam has several reports
     * the newest wins; the deleted flag is read but not filtered on. The analyst is loaded in full
     * through PeopleConnection.
     */
    private fun loadReportHeader(exam: Exam?, reportId: UUID?): Report? {
        if (exam == null) {
            return null
        }
        var entity: Report? = null
        var rs : ResultSet? = null
        var s : Statement? = null
        val sql = "SELECT * FROM Report WHERE Exam_idExam = '" + exam.id + "'" +
                (if (reportId != null) " AND idReport = '$reportId'" else "") + " ORDER BY LASTMODIFIED DESC"
        try {
            s = connection.createStatement()
            s.executeQuery(sql)
            rs = s.resultSet
            if (rs.next()) {
                entity = Report(exam)
                entity.comment = rs.getString("comments")
                entity.conclusion = rs.getString("conclusion")
                entity.setDate(rs.getTimestamp("date"))
                entity.setLastModified(rs.getTimestamp("lastModified"))
                val analystID: UUID = rs.getObject("Veterinarian_idPerson") as UUID
                entity.analist = PeopleConnection(connection, organizationId).loadVeterinarian(analystID)
                entity.isDeleted = rs.getBoolean("deleted")
                entity.id = rs.getObject("idReport") as UUID
            }
        } catch (e: SQLException) {
            throw DatabaseException("Error while loading report from database of the exam Id = " + exam.id, e)
        }
        finally {
            connection.closeResultSet(rs)
            connection.closeStatement(s)
        }
        return entity
    }

    @Throws(DatabaseException::class)
     fun saveReport(report: Report?) {
        if (report == null) {
            return
        }
        // Only a missing lastModified is set to now; an existing value is kept as is on update.
        if (report.lastModified==null) report.lastModified =Calendar.getInstance()
        // A null id, or no stored row, counts as absent, so the report goes through insert
        // instead; a stored row, even one marked deleted, is updated.
        if (reportExists(report.id)) {
            updateReportHeader(report)
        }
        else {
            insertReportHeader(report)
        }
        //Report Analysis
        val currentAnalysis = report.morphologyAnalysisList

        val mReport = MorphologyAnalysisConnection(connection)
        // The stored list is loaded after the header save, so a newly inserted report's id is
        // already set and the list is normally empty.
        val lastSavedAnalysisEntity = mReport.loadMorphologyAnalysisList(report.id)

        for (morphologyAnalysis in lastSavedAnalysisEntity) {
            // Membership uses the analyses' equality; a null current list deletes every stored
            // analysis.
            if (currentAnalysis?.contains(morphologyAnalysis) != true) {
                ConnectionHelper(connection).delete(morphologyAnalysis)
            }
        }
        // Every current analysis is saved, whether new or already stored.
        currentAnalysis?.forEach{mReport.saveMorphologyAnalysis(it, report.id)}

        //Rhythm Analysis
        val rrVar = report.rythmAnalysis

        // Rhythm analysis is saved only when it has non-empty hrvData; otherwise the stored rhythm
        // analysis is left untouched, not deleted.
        if (rrVar !=null && rrVar.hrvData != null && rrVar.hrvData!!.isNotEmpty()) {
            RythmAnalysisConnection(connection).saveRythmAnalysis(report.rythmAnalysis, report.id)
        }

        saveReportParameters(report)

        //Chart Pages
        val chartsSaveModule = ReportPageChartConnection(connection)
        // A null chart list counts as empty, so every stored chart page is deleted below; null
        // entries are dropped.
        val newChartList = report.chartPageList?.filterNotNull() ?: emptyList()
        val lastSavedChartList = chartsSaveModule.loadReportChartPageList(report.id)
        for (chartPage in lastSavedChartList) {
            if (chartPage !in newChartList) {
                ConnectionHelper(connection).delete(chartPage)
            }
        }
        newChartList.forEach { chartsSaveModule.saveReportChartPage(it,report.id) }
    }

    /**
     * Moves every report of one veterinarian, within exams of the given organization, to another;
     * a null newResponsibleId binds SQL NULL. The use block closes the statement even if
     * executeUpdate throws.
     */
    @Throws(DatabaseException::class)
    fun updateReportsResponsibleVet(currentResponsibleId: UUID, newResponsibleId: UUID?, orgId: UUID?) {

        try {
            val updateReports = "UPDATE Report SET Veterinarian_idPerson=? \n" +
                    "WHERE Veterinarian_idPerson=? \n" +
                    "AND Exam_idExam IN (SELECT idExam FROM Exam WHERE Exam.Organization_idOrganization=?)"
            connection.prepareStatement(updateReports).use { reportsStatement ->

                //Change the responsible for reports
                reportsStatement.setObject(1, newResponsibleId)
                reportsStatement.setObject(2, currentResponsibleId)
                reportsStatement.setObject(3, orgId)
                reportsStatement.executeUpdate()
            }
        } catch (e: SQLException) {
            throw DatabaseException("Cannot update vet responsible from reports (currentReposible: $currentResponsibleId, " +
                    "newResponsible: $newResponsibleId, org: $orgId)", e)
        }
    }

    @Throws(DatabaseException::class)
    fun listReports(responsible: Veterinarian): List<Report> {
        // A null id returns an empty list without a query; reports of deleted exams are left out
        // because false is passed.
        if (responsible.id == null) {
            return ArrayList()
        }
        return listReports(" WHERE Veterinarian_idPerson='${responsible.id}'", false)
    }

    /**
     * A non-empty filter must begin with WHERE, since the deleted and organization conditions are
     * appended with AND. For a veterinarian this gives "... WHERE Veterinarian_idPerson='id' AND
     * Exam.deleted=FALSE AND Organization_idOrganization='org'". deletedInclusive checks the
     * exam's deleted flag, not the report's.
     */
    private fun listReports(filter: String, deletedInclusive : Boolean): List<Report> {
        val load = "SELECT * FROM Report INNER JOIN Exam ON Exam.idExam=Report.Exam_idExam " + filter

        var sql: String
        if (filter.isEmpty()) {
            sql = if (!deletedInclusive){
                "SELECT * FROM Report INNER JOIN Exam ON Exam.idExam=Report.Exam_idExam  WHERE Exam.deleted=FALSE AND Organization_idOrganization='$organizationId' "

            } else {
                "SELECT * FROM Report INNER JOIN Exam ON Exam.idExam=Report.Exam_idExam  WHERE Organization_idOrganization='$organizationId' "
            }
        } else {
            sql = if(!deletedInclusive){
                "$load AND Exam.deleted=FALSE"
            }else{
                "$load"
            }
            sql +=" AND Organization_idOrganization='$organizationId' "
        }

       val entitiesList = ArrayList<Report>()
        var s : Statement? = null
        var rs : ResultSet? = null

        try {
            s = connection.createStatement()
            s.executeQuery(sql)
            rs = s.resultSet
            while (rs.next()) {
                // Each entity carries only the exam id, report id and lastModified; callers
                // wanting comments, analyses or parameters must load the report in full.
                val exam = Exam()
                exam.id = rs.getObject("Exam_idExam") as UUID
                val entity = Report(exam)
                entity.id = rs.getObject("idReport") as UUID
                entity.setLastModified(rs.getTimestamp("lastModified"))
                entitiesList.add(entity)
            }
        } catch (e: SQLException) {
            throw DatabaseException("Error while listing reports from database.", e)
        }
        finally {
            connection.closeResultSet(rs)
            connection.closeStatement(s)
        }
        return entitiesList
    }

    @Throws(DatabaseException::class)
     fun loadReport(reportId: UUID?): Report? {
        if(reportId == null){
            return null
        }
        val sql = "SELECT Exam_idExam FROM Report WHERE idReport = '$reportId' AND deleted=FALSE ORDER BY LASTMODIFIED DESC"
        var rs : ResultSet? = null
        var s :Statement? = null
        var examId: UUID? = null
        try {
            s = connection.createStatement()
            s.executeQuery(sql)
            rs = s.resultSet
            if (rs.next()) {
                examId = rs.getObject("Exam_idExam") as UUID
            }
        } catch (e: SQLException) {
            throw DatabaseException("Error while loading report " + reportId + " from database", e)
        }
        finally {
            connection.closeResultSet(rs)
            connection.closeStatement(s)
        }
        return if (examId !=null) {
            val examModule = ExamConnection(connection, organizationId)
            // A null exam from loadExamStructure makes loadReport return null.
            loadReport(examModule.loadExamStructure(examId), reportId)
        } else null
    }
}
