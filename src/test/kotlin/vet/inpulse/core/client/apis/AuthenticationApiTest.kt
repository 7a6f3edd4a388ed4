/*
 * Checks AuthenticationApiKtor's login flow against a MockEngine playing the server. authorize
 * answers a 302 with a code only for the expected Basic credentials and client id. The token
 * endpoint asserts the client's Basic credentials and the form body, and user info answers only
 * the bearer token that was issued. getAuthSession must make these three calls in order to build a
 * session. The password given to api() is the one the fake server accepts, so a test can make the
 * first step fail.
 */
package vet.inpulse.core.client.apis

import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.engine.mock.respondError
import io.ktor.client.engine.mock.toByteArray
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.Url
import io.ktor.http.headersOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vet.inpulse.core.client.apis.impl.AuthenticationApiConfig
import vet.inpulse.core.client.apis.impl.AuthenticationApiKtor

class AuthenticationApiTest {
    private val json = headersOf(HttpHeaders.ContentType, "application/json")

    // "Basic " + base64 of user:password
    private fun basic(user: String, pw: String) =
        "Basic " + java.util.Base64.getEncoder().encodeToString("$user:$pw".toByteArray())

    private fun api(password: String) = AuthenticationApiKtor(
        HttpClient(MockEngine { request ->
            val auth = request.headers[HttpHeaders.Authorization]
            when (request.url.encodedPath) {
                "/oauth/authorize" ->
                    if (auth == basic("vet@clinic", password) && request.url.parameters["client_id"] == "app")
                        // The code in Location is what the token call must send back.
                        respond("", HttpStatusCode.Found, headersOf(HttpHeaders.Location, "http://auth.test/done?code=C0DE"))
                    else respondError(HttpStatusCode.Unauthorized)
                "/oauth/token" -> {
                    // The client authenticates with the id and secret from the config below.
                    assertEquals(basic("app", "s3cret"), auth)
                    assertEquals("code=C0DE&grant_type=authorization_code", String(request.body.toByteArray()))
                    respond("""{"access_token":"T0K","token_type":"Bearer","expires_in":3600,"scope":"all","accountId":"acc-1"}""", headers = json)
                }
                "/api/user_account/info" ->
                    if (auth == "Bearer T0K")
                        respond("""{"id":"5b0c1e4a-3f51-4b4e-9a39-2a6f1d0c7e11","firstName":"Ana","lastName":"Lima","document":"1","phoneNumber":"2"}""", headers = json)
                    else respondError(HttpStatusCode.Unauthorized)
                else -> respondError(HttpStatusCode.NotFound)
            }
        }),
        AuthenticationApiConfig(Url("http://auth.test/"), "app", "s3cret", false),
    )

    @Test
    fun codeFlowEndsInASession() = runBlocking {
        // The session combines accountId from the token answer with the names from user info.
        val session = (api("pw").getAuthSession("vet@clinic", "pw") as ApiResult.Success).value
        assertEquals("acc-1", session.accountId)
        assertEquals("Ana", session.firstName)
        assertEquals(AccessToken("T0K"), session.accessToken)
    }

    @Test
    fun wrongPasswordFailsWithTheServerAnswer() = runBlocking {
        // The fake server expects "other", so authorize answers 401, and the result must be a
        // failure marked unauthorized.
        val result = api("other").getAuthSession("vet@clinic", "pw")
        assertTrue(result is ApiResult.Failed && result.isUnauthorized)
    }
}
