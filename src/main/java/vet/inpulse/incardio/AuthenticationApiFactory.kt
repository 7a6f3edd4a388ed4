/*
 * Builds the Ktor-based AuthenticationApi from the backend config captured when the factory is
 * constructed. It picks the OAuth client credentials by the scheme of the account API URL and
 * takes the HttpClient from the Koin scope.
 */
package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import io.ktor.http.Url
import vet.inpulse.android.BackendConfig
import vet.inpulse.android.auth.Secrets
import vet.inpulse.core.client.apis.AuthenticationApi
import vet.inpulse.core.client.apis.impl.AuthenticationApiConfig
import vet.inpulse.core.client.apis.impl.AuthenticationApiKtor

class AuthenticationApiFactory(private val backendConfig: BackendConfig) :
    (Scope, ParametersHolder) -> AuthenticationApi {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder):
            AuthenticationApi {
        // Only HTTPS backends get the real client credentials; others use the test client.
        val authenticationApiConfig = AuthenticationApiConfig(
            baseUrl = Url(backendConfig.accountApiUrl),
            oauthClientId = if (backendConfig.accountApiUrl.startsWith("https")) {
                // The test is a plain prefix match on the URL text, so a URL starting "http:" gets
                // the fixed test values.
                Secrets.authApiClientId
            } else {
                "testClient"
            },
            oauthClientSecret = if (backendConfig.accountApiUrl.startsWith("https")) {
                // Id and secret use the same prefix test, so they always switch together.
                Secrets.authApiClientSecret
            } else {
                "testClient"
            },
            log = false,
        )

        // The client is whichever HttpClient Koin resolves by type from the scope.
        return AuthenticationApiKtor(
            client = scope.get(),
            config = authenticationApiConfig,
        )
    }
}
