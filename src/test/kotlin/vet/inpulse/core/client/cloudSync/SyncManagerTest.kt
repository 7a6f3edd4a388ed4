/*
 * Runs the cloud synchronization manager end to end against a Ktor mock server and a real
 * in-memory SQLite database built from the client schema. Each test gets its repository from
 * newRepository, which creates the schema on a new driver and joins the database connector, a
 * streaming controller in a temporary folder and the static-data connector into one delegating
 * Repository. The MockEngine answers API calls by path, so a test can check both what the client
 * sent and what it stored. The first test follows a full run through its progress flow. The second
 * seeds rows through the driver and expects a failing file-list request to come back as an error
 * result.
 */
package vet.inpulse.core.client.cloudSync

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.engine.mock.toByteArray
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.Url
import io.ktor.http.headersOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import vet.inpulse.core.client.apis.AccessToken
import vet.inpulse.core.client.apis.AccessTokenRefresher
import vet.inpulse.core.client.apis.impl.ApplicationApiConfig
import vet.inpulse.core.client.apis.impl.ApplicationApiKtor
import vet.inpulse.core.client.cloudSync.impl.SyncManagerImpl
import vet.inpulse.core.client.persistence.database.DatabaseMonitor
import vet.inpulse.core.client.persistence.database.implementation.ClientDatabaseConnector
import vet.inpulse.core.client.persistence.database.implementation.ClientStaticDataDatabaseConnector
import vet.inpulse.core.client.persistence.ClientDataRepository
import vet.inpulse.core.client.persistence.database.DatabaseConnector
import vet.inpulse.core.client.persistence.streams.controller.StreamsController
import vet.inpulse.core.models.repository.StaticDataDatabaseConnector
import vet.inpulse.core.client.persistence.streams.controller.implementation.ClientStreamingController
import vet.inpulse.core.client.shared.cloud.impl.ClientFileDownloader
import vet.inpulse.core.models.model.Veterinarian
import vet.inpulse.core.models.repository.StringsRepository
import vet.inpulse.core.signalprocessing.nibp.NibpCalculator
import java.util.Locale
import java.util.Properties
import java.util.UUID

class SyncManagerTest {
    // The database, streams and static data that the sync manager uses; the report loaders it
    // never calls are left out.
    private class Repository(db: DatabaseConnector, streams: StreamsController, static: StaticDataDatabaseConnector) :
        ClientDataRepository, DatabaseConnector by db, StreamsController by streams, StaticDataDatabaseConnector by static {
        override suspend fun loadFullAnestheticRecord(recordId: UUID) = TODO()
        override suspend fun loadFullPatient(id: UUID) = TODO()
        override suspend fun loadFullNibpRecord(recordId: UUID, nibpCalculator: NibpCalculator) = TODO()
        override suspend fun loadAllCompleteNibpMeasurementsFromRecord(recordId: UUID, nibpCalculator: NibpCalculator) = TODO()
        override suspend fun loadNibpMeasurementOrNull(recordId: UUID, timestamp: Long, nibpCalculator: NibpCalculator) = TODO()
        override suspend fun listAllDrugItems() = TODO()
    }

    /**
     * JUnit gives each test a new directory and deletes it afterwards; newRepository takes a fresh
     * subfolder from it for stream files.
     */
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun pushesTheLocalVeterinarianAndPullsTheRemoteOne() = runBlocking {
        // Only the repository is kept, because this test seeds its data through the repository
        // rather than through raw SQL.
        val repo = newRepository().second
        // Saved first so that it has an id, which the mocked sync answer marks SEND.
        val local = repo.saveVeterinarian(Veterinarian("Dr. Lu", "CRMV 1")).getOrThrow()
        // This veterinarian is never written locally before the run and its id is marked RETRIEVE,
        // so it can reach the local database only through the retrieve answer.
        val remote = Veterinarian("Dr. Ana", "CRMV 2", id = UUID.randomUUID(), lastModified = 5L)

        val mapper = jacksonObjectMapper()
        val json = headersOf(HttpHeaders.ContentType, "application/json")
        // Holds the body of the send request so the test can check afterwards that the local
        // veterinarian was serialized into it.
        var sent = ""
        // Routes on the path after the /api/entities/ prefix. The sync answer maps the local id to
        // SEND and the remote id to RETRIEVE, send answers success for the local id, retrieve
        // returns the remote entity, and both record-data and stream sync return empty lists. Any
        // other path gets an empty JSON object.
        val engine = MockEngine { request ->
            when (request.url.encodedPath.removePrefix("/api/entities/")) {
                "synchronizable/sync/veterinarian" -> respond(
                    mapper.writeValueAsString(mapOf(local.id to "SEND", remote.id to "RETRIEVE")), headers = json)
                "synchronizable/send/veterinarian" -> {
                    sent = String(request.body.toByteArray())
                    // The single success entry carries the same entityId as the sent veterinarian.
                    respond("""[{"@type":"success","entityId":"${local.id}"}]""", headers = json)
                }
                "synchronizable/retrieve/veterinarian" -> respond(mapper.writeValueAsString(listOf(remote)), headers = json)
                "record_data/sync", "stream/sync" -> respond("[]", headers = json)
                else -> respond("{}", headers = json)
            }
        }
        // Both token methods return the same token, so authentication plays no part in whether a
        // call succeeds.
        val api = ApplicationApiKtor(HttpClient(engine), object : AccessTokenRefresher {
            override fun currentTokenOrNull() = AccessToken("T0K")
            override suspend fun refreshTokenOrNull() = AccessToken("T0K")
        }, ApplicationApiConfig(Url("http://monitor.test/"), false))
        // The constructor requires the file downloader and the second base URL, but the mock
        // serves no files on any path.
        val sync = SyncManagerImpl(repo, api, ClientFileDownloader(OkHttpClient()), Url("http://spaces.test/"))

        // toList collects the whole progress flow, so the call returns only after the flow has
        // ended.
        val progress = sync.synchronizeDatabase(uploadStreamData = false).toList()

        // Completed has to be the final emission, not just one somewhere in the list.
        assertEquals(SynchronizationProgress.Completed, progress.last())
        assertTrue(sent.contains("Dr. Lu"))
        // Loading by the remote id shows that the retrieved entity was written to the local
        // database.
        assertEquals("Dr. Ana", repo.loadVeterinarian(remote.id!!).getOrThrow()?.name)
        // Only Step emissions carry per-element results. Every one of them must be a Success, so a
        // failed send or retrieve would show up here as some other SyncElement.
        val steps = progress.filterIsInstance<SynchronizationProgress.Step>().map { it.element }
        assertTrue(steps.all { it is SyncElement.Success })
    }

    @Test
    fun aFailedStreamFileDownloadIsReportedAsAnError() = runBlocking {
        // The driver is kept so that rows can be inserted with raw SQL without going through the
        // repository.
        val (driver, repo) = newRepository()
        // A record whose temperature stream the server holds and this device does not.
        val recordId = UUID.randomUUID()
        // The record row goes in before its stream header, which refers to it by recordId.
        driver.execute(null, "INSERT INTO RecordEntity (id, recordType, recordStart) VALUES ('$recordId', 1, 1)", 0)
        // In this header, serverLastModified (5) is ahead of lastModified (0).
        driver.execute(null, "INSERT INTO StreamDataHeaderEntity (recordId, streamType, streamId, size, lastModified, serverLastModified) " +
            "VALUES ('$recordId', 7, '1700000000000', 400, 0, 5)", 0)

        // The server fails the request for the stream's files.
        val engine = MockEngine { request ->
            if (request.url.encodedPath.endsWith("stream/sync_files")) respond("", HttpStatusCode.InternalServerError)
            else respond("{}", headers = headersOf(HttpHeaders.ContentType, "application/json"))
        }
        val api = ApplicationApiKtor(HttpClient(engine), object : AccessTokenRefresher {
            override fun currentTokenOrNull() = AccessToken("T0K")
            override suspend fun refreshTokenOrNull() = AccessToken("T0K")
        }, ApplicationApiConfig(Url("http://monitor.test/"), false))
        val sync = SyncManagerImpl(repo, api, ClientFileDownloader(OkHttpClient()), Url("http://spaces.test/"))

        // The method is called on its own rather than through a full synchronization, so only the
        // stream download for this one record runs.
        val result = sync.downloadStreamDataIfRequired(recordId)

        // The result is passed as the message, so a failing run shows which result came back
        // instead.
        assertTrue("$result", result is StreamDownloadResult.Error)
    }

    /** A repository over a new in-memory database with the client schema, and that database's driver. */
    private fun newRepository(): Pair<JdbcSqliteDriver, Repository> {
        // foreign_keys is set on the connection because SQLite leaves foreign-key enforcement off
        // unless it is turned on.
        val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY, Properties().apply { put("foreign_keys", "true") })
            .also { DatabaseMonitor.schema.create(it) }
        // Both connectors share one transacter, so they read and write the same in-memory
        // database.
        val db = ClientDatabaseConnector.createDatabaseTransacter(driver)
        return driver to Repository(
            ClientDatabaseConnector(db, StringsRepository(Locale.ENGLISH)),
            ClientStreamingController(tmp.newFolder()),
            ClientStaticDataDatabaseConnector(db),
        )
    }
}
