/*
 * Contract for rendering report data into an okio Sink. Each call takes a record id and time zone,
 * and returns Result<Unit> so a failure comes back as a value rather than being thrown.
 */
package vet.inpulse.core.client.apis

import java.util.TimeZone
import java.util.UUID

import okio.Sink

import vet.inpulse.core.models.report.anesthetic_record.AnestheticReportDataV1
import vet.inpulse.core.models.report.nibp.NibpReportData

interface PdfGeneratorApi {
  suspend fun buildAnestheticReportPdf(
    recordId: UUID,
    reportData: AnestheticReportDataV1,
    output: Sink,
    timeZone: TimeZone
  ): Result<Unit>

  suspend fun buildNibpReport(
    recordId: UUID,
    reportData: NibpReportData,
    output: Sink,
    timeZone: TimeZone
  ): Result<Unit>

  /**
   * widthPx is optional and defaults to null.
   */
  suspend fun buildAnestheticReportChart(
    recordId: UUID,
    reportData: AnestheticReportDataV1,
    output: Sink,
    timeZone: TimeZone,
    widthPx: Double? = null
  ): Result<Unit>
}
