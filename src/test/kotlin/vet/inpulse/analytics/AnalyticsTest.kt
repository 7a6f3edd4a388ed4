/*
 * Exercises Analytics end to end with test doubles. An in-memory SQLite database built from the
 * schema holds the queue, and a worker manager only records that it was installed. A Ktor
 * MockEngine records each request's URL and body and answers 200. Dispatchers.Unconfined makes
 * launched coroutines start on the calling thread inside runBlocking. The second test calls
 * SegmentApi directly to see which Authorization header goes with the first request.
 */
package vet.inpulse.analytics

import app.cash.sqldelight.async.coroutines.synchronous
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.content.TextContent
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.Url
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vet.inpulse.analytics.api.SegmentApi
import vet.inpulse.analytics.api.SegmentApiConfig
import vet.inpulse.analytics.db.AnalyticsDatabase
import vet.inpulse.analytics.db.AnalyticsSqlDriverFactory
import vet.inpulse.analytics.model.Batch
import vet.inpulse.analytics.model.Track

class AnalyticsTest {
    /**
     * Filled from the MockEngine callback as (URL, body) pairs.
     */
    private val sent = mutableListOf<Pair<String, String>>()
    private var installed = false

    @Test
    fun anEventIsQueuedThenSentInABatchAndLeavesTheQueue() = runBlocking {
        val analytics = Analytics.init(
            appName = "test-app",
            baseUrl = Url("http://analytics.test/v1"),
            writerKey = "key",
            sqlDriverFactory = object : AnalyticsSqlDriverFactory {
                // Each requested driver is a fresh in-memory database; synchronous() lets the
                // generated schema be created on it without suspending.
                override fun getDriver(databaseName: String) =
                    JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).also { AnalyticsDatabase.Schema.synchronous().create(it) }
            },
            workerManagerFactory = object : WorkManagerInstanceFactory {
                override val workManagerInstance = object : AnalyticsWorkerManager {
                    override fun install() { installed = true }
                }
            },
            httpClient = HttpClient(MockEngine { request ->
                sent += request.url.toString() to (request.body as TextContent).text
                // Every request gets an empty 200 answer.
                respond("", HttpStatusCode.OK)
            }),
            dispatcher = Dispatchers.Unconfined,
        )

        // Queues one event with a single property.
        analytics.event("record opened", mapOf("type" to "ecg"))
        assertTrue(analytics.uploadTracks().getOrThrow())
        // The second upload still reports success, but the event has already left the queue, so
        // only one request is recorded below.
        assertTrue(analytics.uploadTracks().getOrThrow())

        // Init must have installed the background worker.
        assertTrue(installed)
        assertEquals(1, sent.size)
        assertEquals("http://analytics.test/v1/batch", sent[0].first)
        // The body is the failure message, so a failed check prints what was sent.
        assertTrue(sent[0].second, sent[0].second.contains("\"event\":\"record opened\"") && sent[0].second.contains("\"type\":\"ecg\""))
    }

    @Test
    fun theWriteKeyGoesWithTheFirstRequest() = runBlocking {
        // The endpoint takes the events without first asking for credentials.
        val auth = mutableListOf<String?>()
        val api = SegmentApi(
            SegmentApiConfig(Url("http://analytics.test/v1"), "key", false),
            HttpClient(MockEngine { request ->
                auth += request.headers[HttpHeaders.Authorization]
                respond("", HttpStatusCode.OK)
            }),
        )

        // One batch holding a single Track event.
        assertTrue(api.batch(Batch(listOf(Track(userId = "vet", event = "record opened")))).getOrThrow())

        // Basic, with "key:" in base64
        assertEquals(listOf("Basic a2V5Og=="), auth)
    }
}
