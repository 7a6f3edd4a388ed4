/*
 * Sets up a Ktor HTTP client as a function value applied to its config: timeouts, JSON through a
 * customized Jackson mapper, default plugins tied to the configured log, and bearer
 * authentication. The token refresher held by `ktor` supplies the current token when the Auth
 * plugin loads tokens and a fresh one when it refreshes. Both token paths log only whether a token
 * was present.
 */
package vet.inpulse.core.client.apis.impl

import com.fasterxml.jackson.core.util.DefaultIndenter
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.ContentType
import io.ktor.serialization.jackson.JacksonConverter

internal class ClientConfigBlock(
    private val apiConfig: ApplicationApiConfig,
    private val ktor: ApplicationApiKtor
) : (HttpClientConfig<*>) -> Unit {
    override fun invoke(httpClientConfig: HttpClientConfig<*>) {
        // With expectSuccess off, non-2xx responses do not throw, so callers must check the status
        // themselves.
        httpClientConfig.expectSuccess = false

        // Request, connect and socket timeouts are each 60 seconds (60_000 ms).
        httpClientConfig.install(HttpTimeout) {
            requestTimeoutMillis = 60_000
            connectTimeoutMillis = 60_000
            socketTimeoutMillis = 60_000
        }

        httpClientConfig.install(ContentNegotiation) {

            // Customize kotlin/jackson
            val jack = ObjectMapper()

            // Customize pretty printing
            val pretty = DefaultPrettyPrinter()
                .apply {
                    indentArraysWith(DefaultPrettyPrinter.FixedSpaceIndenter.instance)
                    indentObjectsWith(DefaultIndenter("  ", "\n")) // 2 spaces, newline string
                }
            jack.setDefaultPrettyPrinter(pretty)

            // Customize with our defaults
            jack.withDefaultConfiguration()

            // Really handle Kotlin properly
            jack.registerKotlinModule()

            // JSON is registered only after the mapper has its printer, defaults and Kotlin
            // module, so every JSON body goes through the fully configured mapper.
            register(
                ContentType.Application.Json,
                JacksonConverter(jack, true)
            )
        }
        httpClientConfig.installDefaultPlugins(apiConfig.log, HttpClientConfig::class.simpleName)
        httpClientConfig.install(Auth) {
            // Only access tokens are carried; the refresh-token slot is always empty.
            bearer {
                refreshTokens {
                    // Ktor calls this block after an unauthorized response; returning null means
                    // no new token, so the original failed response is kept.
                    val newToken = ktor.tokenRefresher.refreshTokenOrNull()?.value
                    ktor
                        .logger
                        .d { "Refreshing token: \nOld present: ${oldTokens != null} \nNew present: ${newToken != null}" }
                    newToken?.let { BearerTokens(it, "") }
                }
                // With no current token this yields null, and requests are sent without an
                // Authorization header until a token exists.
                loadTokens {
                    ktor
                        .tokenRefresher
                        .currentTokenOrNull()
                        ?.let { BearerTokens(it.value, "") }
                        .also {
                            ktor
                                .logger
                                .d { "Loaded token present: ${it != null}" }
                        }
                }
            }
        }
    }
}
