/*
 * Checks how the mains frequency is chosen from an IP geolocation answer served by a Ktor mock
 * engine. Known country codes map to 50 Hz or 60 Hz, an unlisted code maps to UNKNOWN, and a
 * failed lookup gives a failed Result.
 */
package vet.inpulse.core.client.utils

import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.http.HttpHeaders
import io.ktor.http.Url
import io.ktor.http.headersOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vet.inpulse.core.client.apis.impl.GeoLocationApiKtor
import vet.inpulse.core.models.utils.UtilityFrequency

class UtilityFrequencyIdentifierTest {
    /**
     * Each call builds a new client whose only answer is the given JSON, and it asserts that the
     * request goes to the /json path.
     */
    private fun identify(answer: String) = runBlocking {
        val client = HttpClient(MockEngine { request ->
            assertEquals("/json", request.url.encodedPath)
            respond(answer, headers = headersOf(HttpHeaders.ContentType, "application/json"))
        })
        val api = GeoLocationApiKtor(client, Url("http://geo.test/"))
        UtilityFrequencyIdentifier(IpGeolocation(api)).identifyUtilityFrequency()
    }

    @Test
    fun mainsFrequencyFollowsTheCountry() {
        // The lowercase code de still maps to 50 Hz, so the lookup does not depend on letter case.
        assertEquals(UtilityFrequency._50Hz, identify("""{"status":"success","country":"Germany","countryCode":"de"}""").getOrThrow())
        assertEquals(UtilityFrequency._60Hz, identify("""{"status":"success","country":"Brazil","countryCode":"BR"}""").getOrThrow())
        // An answer with status success but an unlisted code is still a success, carrying UNKNOWN.
        assertEquals(UtilityFrequency.UNKNOWN, identify("""{"status":"success","countryCode":"XX"}""").getOrThrow())
    }

    @Test
    fun failedLookupIsAFailure() {
        // A status of fail makes the whole result a failure instead of UNKNOWN.
        assertTrue(identify("""{"status":"fail","message":"private range"}""").isFailure)
    }
}
