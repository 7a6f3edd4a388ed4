/*
 * Reads and writes the chart pages of a report, with ECG waveform pages and HRV pages each kept in
 * their own table and linked to the report by its id. Loading runs the waveform query first and
 * then the HRV query, and both append to one shared list. Load errors are logged and never thrown,
 * so a bad row or a failed query just gives fewer pages. Saving picks the table from the page's
 * subtype, gives the page a random UUID if it has none, and upserts it with MERGE. SQL errors
 * during a save are wrapped in DatabaseException.
 */
package vet.inpulse.incardio.core.persistence.exams

import java.sql.SQLException
import java.util.UUID

import vet.inpulse.incardio.core.entity.exam.Lead
import vet.inpulse.incardio.core.entity.report.chartpage.EcgWaveformReportChartPageType
import vet.inpulse.incardio.core.entity.report.chartpage.ReportChartPage
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.log.incardioLogModule
import vet.inpulse.incardio.core.persistence.DBConnection
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * Manages report Chart pages.
 */
class ReportPageChartConnection(private val connection: DBConnection) {

    /**
     * If the class has no simple name, the logger tag falls back to an empty string.
     */
    private val logger: LoggerInterface = incardioLogModule.getLogger(this::class.simpleName ?: "")

    /** Applies to [ReportChartPage.EcgWaveform]. */
    private fun loadAllEcgWaveformReportChartPages(reportId: UUID, pageList: MutableList<ReportChartPage>) {
        try {
            val statement = connection.createStatement()
            statement.use {
                statement.executeQuery(
                    "SELECT * FROM EcgWaveformChartPage WHERE Report_idReport='$reportId'"
                ).use { resultSet ->
                    while (resultSet.next()) {
                        // Each row has its own try block. A row that fails to parse is logged and
                        // skipped, and the loop goes on to the next row. Causes include a null or
                        // unknown lead name, where Lead.valueOf throws, or an id that is not a
                        // UUID.
                        try {
                            // Rows with an unknown chart type are skipped
                            val chartType = EcgWaveformReportChartPageType.parse(
                                resultSet.getInt("chartType")
                            ) ?: continue
                            val startIndex = resultSet.getInt("startIndex")
                            val gain = resultSet.getInt("gain")
                            val speed = resultSet.getFloat("speed")
                            // The leads column holds enum names joined by commas, as
                            // saveEcgWaveformChartPage writes them. Each piece is trimmed and must
                            // match a constant name exactly, so an empty string gives one empty
                            // piece, which makes the row fail.
                            val leads = resultSet
                                .getString("leads")
                                .split(",")
                                .map { Lead.valueOf(it.trim()) }
                            val notes = resultSet.getString("notes")
                            val landscape = resultSet.getBoolean("landscape")
                            // The id is cast straight to UUID, so any other driver type throws
                            // ClassCastException, and the row is skipped.
                            val idChartPage = resultSet.getObject("idChartPage") as UUID
                            pageList.add(
                                ReportChartPage.EcgWaveform(
                                    chartType = chartType,
                                    startIndex = startIndex,
                                    gain = gain,
                                    speed = speed,
                                    leads = leads,
                                    notes = notes,
                                    landscape = landscape,
                                    id = idChartPage,
                                )
                            )
                        } catch (e: Exception) {
                            logger.e(e) { "Failed to load ReportChartPage.EcgWaveform from report $reportId" }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // This outer catch covers failures to create the statement or run the query. Pages
            // already appended stay in the list, so a caller cannot tell an empty report from a
            // failed query.
            logger.e(e) { "Error while loading ReportChartPage.EcgWaveform from report $reportId" }
        }
    }

    /**
     * Applies to [ReportChartPage.Hrv].
     * Selects from the HrvChartPage table.
     */
    private fun loadAllHrvReportChartPages(reportId: UUID, pageList: MutableList<ReportChartPage>) {
        try {
            val statement = connection.createStatement()
            statement.use {
                statement.executeQuery(
                    "SELECT * FROM HrvChartPage WHERE Report_idReport='$reportId'"
                ).use { resultSet ->
                    while (resultSet.next()) {
                        try {
                            // Same rules per row as the waveform loader: any exception while
                            // reading a row skips only that row.
                            pageList.add(
                                ReportChartPage.Hrv(
                                    startIndex = resultSet.getInt("startIndex"),
                                    finalIndex = resultSet.getInt("finalIndex"),
                                    id = resultSet.getObject("idChartPage") as UUID,
                                )
                            )
                        } catch (e: Exception) {
                            logger.e(e) { "Failed to load ReportChartPage.Hrv from report $reportId" }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failures of the whole query are only logged, which leaves the list holding the
            // waveform pages alone.
            logger.e(e) { "Failed to load ReportChartPage.Hrv from report $reportId" }
        }
    }

    /** Applies to [ReportChartPage.EcgWaveform]. */
    @Throws(DatabaseException::class)
    private fun saveEcgWaveformChartPage(chartPage: ReportChartPage.EcgWaveform, reportId: UUID) {
        try {
            // The order of the column list must match the setter indices below, which run from 1
            // to 9 in the same order.
            val mergeChartPageStatement = connection.prepareStatement(
                "MERGE INTO EcgWaveformChartPage (startIndex, " +
                    "chartType, landscape, " +
                    "speed, gain, " +
                    "leads, notes, \n" +
                    "Report_idReport, idChartPage) " +
                    "VALUES (?,?,?,?,?,?,?,?,?)"
            )
            mergeChartPageStatement.use { statement ->
                statement.setInt(1, chartPage.startIndex)
                // The enum's dbValue is stored, which is the integer that
                // EcgWaveformReportChartPageType.parse maps back when loading.
                statement.setInt(2, chartPage.chartType.dbValue)
                statement.setBoolean(3, chartPage.landscape)
                statement.setFloat(4, chartPage.speed)
                statement.setInt(5, chartPage.gain)
                // Names are joined with "," and no spaces, for example two leads A and B become
                // "A,B". The loader splits on "," and trims.
                statement.setString(6, chartPage.leads.joinToString(","))
                statement.setString(7, chartPage.notes)
                statement.setObject(8, reportId)
                statement.setObject(9, chartPage.id)
                statement.executeUpdate()
            }
        } catch (e: SQLException) {
            // Only SQLException is wrapped here, and any other exception propagates unchanged.
            throw DatabaseException(
                "Cannot upsert the chartPage.ecgWaveform ${chartPage.id} into the database " +
                    "(report $reportId)",
                e
            )
        }
    }

    /** Applies to [ReportChartPage.Hrv]. */
    @Throws(DatabaseException::class)
    private fun saveHrvChartPage(chartPage: ReportChartPage.Hrv, reportId: UUID) {
        try {
            val mergeHrvStatement = connection.prepareStatement(
                "MERGE INTO HrvChartPage (startIndex, " +
                    "finalIndex, " +
                    "Report_idReport, " +
                    "idChartPage) " +
                    "VALUES (?,?,?,?)"
            )
            // Because the statement is used inside use, it is closed even when executeUpdate
            // throws.
            mergeHrvStatement.use { statement ->
                statement.setInt(1, chartPage.startIndex)
                statement.setInt(2, chartPage.finalIndex)
                statement.setObject(3, reportId)
                statement.setObject(4, chartPage.id)
                statement.executeUpdate()
            }
        } catch (e: SQLException) {
            throw DatabaseException(
                "Cannot upsert the chartPage.hrv ${chartPage.id} into the database (report $reportId)",
                e
            )
        }
    }

    /**
     * Loads all [ReportChartPage] items for a report from both
     * the EcgWaveform and the Hrv chart page tables.
     */
    fun loadReportChartPageList(reportId: UUID): List<ReportChartPage> {
        // Both loaders fill this one list in turn, so all waveform pages come before any HRV page.
        // The order within each group is whatever the query returns, since neither query has an
        // ORDER BY.
        val result = mutableListOf<ReportChartPage>()
        loadAllEcgWaveformReportChartPages(reportId, result)
        loadAllHrvReportChartPages(reportId, result)
        return result
    }

    // ---------------------------------------------------------------
    // WRITE OPERATIONS
    // ---------------------------------------------------------------

    /**
     * Dispatches to the correct table based on [chartPage] sealed subtype.
     * A page without an id gets a new random one before it is saved.
     */
    @Throws(DatabaseException::class)
    fun saveReportChartPage(chartPage: ReportChartPage, reportId: UUID): ReportChartPage {
        // The when is used as an expression with no else branch, so it must cover every subtype.
        // Adding a new ReportChartPage subtype needs a branch here, or the code will not compile.
        return when (chartPage) {
            is ReportChartPage.EcgWaveform -> {
                // copy changes only the id. Callers should keep the returned page, because saving
                // the original id-less page again would generate a different UUID and so write a
                // second row instead of updating this one.
                val result = if (chartPage.id == null) chartPage.copy(id = UUID.randomUUID()) else chartPage
                saveEcgWaveformChartPage(result, reportId)
                result
            }
            is ReportChartPage.Hrv -> {
                val result = if (chartPage.id == null) chartPage.copy(id = UUID.randomUUID()) else chartPage
                // The HRV page follows the same id rule as the waveform page. The returned page
                // always has a non-null id.
                saveHrvChartPage(result, reportId)
                result
            }
        }
    }

}
