/*
 * Turns anesthetic and NIBP report data into PNG charts or PDF documents by posting it as JSON to
 * a remote generator service and streaming the reply into a caller's sink. Each public method only
 * picks an endpoint under the configured base URL and an accepted content type, then delegates to
 * one shared post helper. That helper attaches record id and time zone headers, checks the status,
 * and returns a Result instead of throwing.
 */
package vet.inpulse.core.client.apis.impl

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import okio.Sink
import okio.buffer
import java.util.TimeZone
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import vet.inpulse.core.client.apis.PdfGeneratorApi
import vet.inpulse.core.models.report.anesthetic_record.AnestheticReportDataV1
import vet.inpulse.core.models.report.nibp.NibpReportData

internal class PdfGeneratorApiKtor(
  client: HttpClient,
  config: PdfGeneratorApiConfig,
) : PdfGeneratorApi {

  private val apiUrl = config.baseUrl
  /**
   * A derived client with expectSuccess off, so Ktor does not throw on non-2xx replies and the
   * check below reports the URL and status instead.
   */
  private val client = client.config {
    expectSuccess = false
    install(ContentNegotiation) {
      kotlinxSerializationJson {
        prettyPrint = false
      }
    }

    installDefaultPlugins(
      config.log,
      HttpClientConfig::class.simpleName,
    )
  }

  /**
   * Inline with reified T so setBody keeps the concrete report type for JSON serialization.
   */
  private suspend inline fun <reified T : Any> post(
    url: Url,
    recordId: UUID,
    reportData: T,
    timeZone: TimeZone,
    output: Sink,
    accept: ContentType = ContentType.Application.Json,
    crossinline op: HttpRequestBuilder.() -> Unit = {},
  ): Result<Unit> = runCatching<Unit> {
    // Any exception other than cancellation, including the status check below, ends up as
    // Result.failure instead of propagating.
    val response = client.post(url) {
      contentType(ContentType.Application.Json)
      header("id", recordId.toString())
      header("timezone", timeZone.id)
      accept(accept)

      // Runs after the standard headers and before the body, so callers can add extra headers.
      op()

      setBody(reportData)
    }

    check(
      response.status.isSuccess(),
    ) { "Failed on using PdfGeneratorApi [url: $url, status: ${response.status}]" }

    // The whole reply is read into memory first; use closes the buffered sink and with it the
    // caller's output.
    output.buffer().use {
      it.write(response.body<ByteArray>())
    }
  }.onFailure { if (it is CancellationException) throw it }

  override suspend fun buildAnestheticReportChart(
    recordId: UUID,
    reportData: AnestheticReportDataV1,
    output: Sink,
    timeZone: TimeZone,
    widthPx: Double?,
  ): Result<Unit> = post(
    url = apiUrl / "generate_chart",
    recordId = recordId,
    reportData = reportData,
    timeZone = timeZone,
    output = output,
    accept = ContentType.Image.PNG,
  ) {
    // A null width adds no header.
    header("width", widthPx)
  }

  /**
   * Same flow as the chart, but posts to generate_pdf and accepts a PDF.
   */
  override suspend fun buildAnestheticReportPdf(
    recordId: UUID,
    reportData: AnestheticReportDataV1,
    output: Sink,
    timeZone: TimeZone,
  ): Result<Unit> = post(
    url = apiUrl / "generate_pdf",
    recordId = recordId,
    reportData = reportData,
    timeZone = timeZone,
    output = output,
    accept = ContentType.Application.Pdf,
  )

  /**
   * Posts NIBP data to generate_nibp_pdf and accepts a PDF.
   */
  override suspend fun buildNibpReport(
    recordId: UUID,
    reportData: NibpReportData,
    output: Sink,
    timeZone: TimeZone,
  ): Result<Unit> = post(
    url = apiUrl / "generate_nibp_pdf",
    recordId = recordId,
    reportData = reportData,
    timeZone = timeZone,
    output = output,
    accept = ContentType.Application.Pdf,
  )
}
