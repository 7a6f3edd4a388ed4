/*
 * Holds the settings for the authentication API: base URL, OAuth client credentials, logging flag.
 */
package vet.inpulse.core.client.apis.impl

import io.ktor.http.Url

data class AuthenticationApiConfig(val baseUrl: Url, val oauthClientId: String, val oauthClientSecret: String, val log: Boolean)
