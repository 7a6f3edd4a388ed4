/*
 * Runs owner synchronization against a fake server, an OkHttp interceptor that answers each
 * request from its path and keeps its body. The local database holds one owner, Ana. The sync
 * answer tells the client to retrieve a remote owner, Carla, and to send Ana. The test checks both
 * results, the bodies sent, and that both owners end up stored locally.
 */
package vet.inpulse.incardio.core.incloud

import java.util.UUID
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vet.inpulse.incardio.core.entity.users.people.Owner
import vet.inpulse.incardio.core.persistence.NoSession
import vet.inpulse.incardio.core.persistence.TestDatabase
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.incardio.core.persistence.general.GeneralDBService
import vet.inpulse.incardio.core.persistence.users.UserDBService

class SyncTest {

    @Test
    fun ownersAreSentAndRetrievedAsTheServerAsks() {
        val db = TestDatabase()
        val users = UserDBService(db, NoSession)
        val local = Owner("Ana").apply { id = UUID.randomUUID() }
        users.saveOwner(local)
        val remoteId = UUID.randomUUID()

        // The server's side of the exchange: each request is answered from the path it asks for.
        val received = mutableMapOf<String, String>()
        // The interceptor never calls chain.proceed, so no request leaves the test. A later
        // request to the same path overwrites the body saved before.
        val server = Interceptor { chain ->
            val request = chain.request()
            val path = request.url.encodedPath
            // The body is copied into a Buffer and read as UTF-8; a request without a body is kept
            // as an empty string.
            received[path] = request.body?.let { Buffer().also(it::writeTo).readUtf8() } ?: ""
            // The static data and devices sync endpoints get empty lists, and any other path,
            // including owners/send, gets an empty object.
            val answer = when (path) {
                "/api/v1/owners/sync/" -> """[{"uuid":"$remoteId","action":"retrieve"},{"uuid":"${local.id}","action":"send"}]"""
                "/api/v1/owners/$remoteId/retrieve" -> """{"uuid":"$remoteId","name":"Carla"}"""
                "/api/v1/static_data_version/", "/api/v1/devices/sync/" -> "[]"
                else -> "{}"
            }
            Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(answer.toResponseBody("application/json".toMediaType())).build()
        }
        val http = HttpRequestService(OkHttpClient.Builder().addInterceptor(server).build(), "http://cloud.test/", "1.0")
        val exams = ExamDBService(db, NoSession)
        val communicator = InCloudCommunicator(NoSession, http, users, exams, db.reportsFolder)
        val manager = InCloudSynchronizationManager(communicator, exams, users, GeneralDBService(db, NoSession))

        // blockingGet waits until the whole synchronization stream has completed and gathers every
        // element it gave.
        val elements = manager.synchronize(InCloudSynchronizationManager.FLAG_OWNER).toList().blockingGet()

        // There is one element for each action in the sync answer: one retrieve and one send.
        assertEquals(2, elements.size)
        assertTrue(elements.all { it.error == null })
        assertTrue(received.getValue("/api/v1/owners/sync/").contains(local.id.toString()))
        assertTrue(received.getValue("/api/v1/owners/send/").contains("Ana"))
        // The list holds Ana, saved locally, followed by Carla, who was retrieved.
        assertEquals(listOf("Ana", "Carla"), users.listOwners().map { it.name })
    }
}
