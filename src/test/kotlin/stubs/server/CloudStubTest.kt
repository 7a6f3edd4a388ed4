/*
 * Drives CloudStub over real HTTP through the whole account path: registration, OAuth
 * authorization-code login, bearer-authenticated synchronizable-entity calls, the organization
 * lookup and the legacy token login with its overdue flag. Each test instance starts its own stub
 * on a free port with a fresh temporary data directory, and @After closes it. Later steps use
 * values taken from earlier answers (code, access token, organization id), so the calls must run
 * in this order.
 */
package stubs.server

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.util.Base64
import java.util.UUID

class CloudStubTest {
    /**
     * Port 0 lets the system pick a free port, and baseUrl carries the chosen one.
     */
    private val stub = CloudStub(StubSettings(port = 0, dataDir = Files.createTempDirectory("stub").toFile())).start()
    /**
     * Redirects are not followed, so the 302 from authorize and its Location header reach the
     * test.
     */
    private val http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build()

    @After
    fun stop() = stub.close()

    private fun call(method: String, path: String, body: String = "", vararg headers: String): HttpResponse<String> {
        val request = HttpRequest.newBuilder(URI("${stub.baseUrl}/$path"))
            .method(method, HttpRequest.BodyPublishers.ofString(body))
        // Headers come as a flat key, value, key, value list; chunked(2) pairs them, so the count
        // must be even or destructuring the last chunk fails.
        headers.toList().chunked(2).forEach { (k, v) -> request.header(k, v) }
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString())
    }

    private fun basic(user: String, password: String) = "Basic " + Base64.getEncoder().encodeToString("$user:$password".toByteArray())
    private val form = arrayOf("Content-Type", "application/x-www-form-urlencoded")

    @Test
    fun oauthLoginSynchronizableRoundTripAndOverdueAnswer() {
        // The user name is URL-encoded in the form body, so it matches the plain name in the Basic
        // headers below.
        val registered = call("POST", "account/api/user_account/register", "userName=vet%40clinic.test&password=s3cret&firstName=Ana&lastName=Lima&document=1&phoneNumber=2", *form)
        assertEquals(200, registered.statusCode())
        assertEquals(401, call("GET", "account/oauth/authorize?response_type=code&client_id=testClient", "", "Authorization", basic("vet@clinic.test", "wrong")).statusCode())

        val authorized = call("GET", "account/oauth/authorize?response_type=code&client_id=testClient", "", "Authorization", basic("vet@clinic.test", "s3cret"))
        assertEquals(302, authorized.statusCode())
        // The code is everything after "code=" in the redirect target.
        val code = authorized.headers().firstValue("Location").get().substringAfter("code=")
        val tokenForm = "code=$code&grant_type=authorization_code"
        // The token call authenticates the client with its id as both user and password.
        val token = call("POST", "account/oauth/token", tokenForm, *form, "Authorization", basic("testClient", "testClient"))
        assertEquals(200, token.statusCode())
        // Replaying the same code must be refused with 400.
        assertEquals("a code is used once", 400, call("POST", "account/oauth/token", tokenForm, *form, "Authorization", basic("testClient", "testClient")).statusCode())
        val bearer = "Bearer " + Regex("\"access_token\":\"([^\"]+)\"").find(token.body())!!.groupValues[1]

        val json = arrayOf("Content-Type", "application/json", "Authorization", bearer)
        val id = UUID.randomUUID()
        val patient = """{"id":"$id","name":"Rex","deleted":false,"lastModified":5}"""
        assertEquals(401, call("POST", "monitor/api/entities/synchronizable/send/patient", "[$patient]", "Content-Type", "application/json").statusCode())
        assertTrue(call("POST", "monitor/api/entities/synchronizable/send/patient", "[$patient]", *json).body().contains("\"@type\":\"success\""))
        // The client reports lastModified 4 while the stored copy has 5, so the stub answers
        // RETRIEVE for that id.
        assertEquals("""{"$id":"RETRIEVE"}""", call("POST", "monitor/api/entities/synchronizable/sync/patient", """{"$id":4}""", *json).body())
        // Retrieval returns exactly the JSON that was sent.
        assertEquals("[$patient]", call("POST", "monitor/api/entities/synchronizable/retrieve/patient", "[\"$id\"]", *json).body())

        // The body is a JSON string, so its quotes are trimmed before parsing the UUID.
        val org = UUID.fromString(call("GET", "monitor/api/entities/organization/get_or_register", "", *json).body().trim('"'))
        val legacy = call("POST", "api-token-auth/", """{"username":"vet@clinic.test","password":"s3cret"}""")
        val legacyToken = "Token  " + Regex("\"token\":\"([^\"]+)\"").find(legacy.body())!!.groupValues[1]
        assertTrue(call("GET", "api/organizations/overdue/", "", "Authorization", legacyToken).body().contains("\"is_overdue\":true"))
        // Marking the organization as settled on the stub flips the next overdue answer to false.
        stub.settledOrganizations += org
        assertTrue(call("GET", "api/organizations/overdue/", "", "Authorization", legacyToken).body().contains("\"is_overdue\":false"))
    }
}
