/*
 * Holds the PDF generator's base URL and whether requests are logged.
 */
package vet.inpulse.core.client.apis.impl

import io.ktor.http.Url

public data class PdfGeneratorApiConfig(val baseUrl: Url, val log: Boolean)
