/*
 * Checks that uploadImageLogo posts the image bytes, as a file named logo.png, to the logo
 * endpoint with the refresher's bearer token. Its progress flow must end in Completed with the URL
 * the server returned. The MockEngine asserts the path and header, and it keeps the body for the
 * checks at the end.
 */
package vet.inpulse.core.client.apis.impl

import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.engine.mock.toByteArray
import io.ktor.http.HttpHeaders
import io.ktor.http.Url
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vet.inpulse.core.client.apis.AccessToken
import vet.inpulse.core.client.apis.AccessTokenRefresher
import vet.inpulse.core.client.apis.SupportedImageExtension
import vet.inpulse.core.client.apis.UploadProgress

class ApplicationApiKtorUploadTest {
    @Test
    fun logoUploadSendsTheImageWithTheBearerToken() = runBlocking {
        var seen = ""
        val engine = MockEngine { request ->
            assertEquals("/api/entities/logo", request.url.encodedPath)
            assertEquals("Bearer T0K", request.headers[HttpHeaders.Authorization])
            seen = String(request.body.toByteArray())
            // The server answers with a JSON string holding the file's URL.
            respond("\"http://files.test/logo.png\"")
        }
        val api = ApplicationApiKtor(HttpClient(engine), object : AccessTokenRefresher {
            override fun currentTokenOrNull() = AccessToken("T0K")
            override suspend fun refreshTokenOrNull() = AccessToken("T0K")
        }, ApplicationApiConfig(Url("http://monitor.test/"), false))

        // 7 is the byte length of "PNGDATA"; toList collects the whole progress flow.
        val progress = api.uploadImageLogo(Buffer().writeUtf8("PNGDATA"), SupportedImageExtension.PNG, 7).toList()
        assertEquals(UploadProgress.Completed("http://files.test/logo.png"), progress.last())
        // The multipart body must contain the raw bytes and the logo.png file name.
        assertTrue(seen.contains("PNGDATA") && seen.contains("filename=\"logo.png\""))
    }
}
