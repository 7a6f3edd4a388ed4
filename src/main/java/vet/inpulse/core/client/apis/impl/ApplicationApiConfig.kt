/*
 * Holds the API base URL and a logging on/off switch.
 */
package vet.inpulse.core.client.apis.impl

import io.ktor.http.Url

data class ApplicationApiConfig(
    val baseUrl: Url,
    val log: Boolean,
)
