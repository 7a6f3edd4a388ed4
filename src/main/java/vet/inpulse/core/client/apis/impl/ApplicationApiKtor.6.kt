package vet.inpulse.core.client.apis.impl

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.models.cloud.DatabaseSaveResult
import vet.inpulse.core.models.cloud.RecordDataTransfer
import vet.inpulse.core.models.cloud.toDTO
import vet.inpulse.core.models.model.NibpResultElement
import vet.inpulse.core.models.model.Patient
import vet.inpulse.core.models.model.RecordDataElement
import vet.inpulse.core.models.model.RecordDataHeader
import vet.inpulse.core.models.model.RecordDataType
import vet.inpulse.core.models.model.Synchronizable
import vet.inpulse.core.models.model.SynchronizableType
import vet.inpulse.core.models.model.Veterinarian
import java.util.UUID

// Client for the cloud endpoints that retrieve patients and veterinarians,
// send synchronizable entities and send record data.
class ApplicationApiKtor(
    private val client: HttpClient,
    private val synchronizableUrl: Url,
    private val recordDataUrl: Url
): ApplicationApi {

    override suspend fun retrievePatients(ids: Collection<UUID>): Result<Collection<Patient>> {
        return performRetrievalRequest<Patient>(SynchronizableType.PATIENT, ids)
    }

    override suspend fun retrieveVeterinarians(ids: Collection<UUID>): Result<Collection<Veterinarian>> {
        return performRetrievalRequest<Veterinarian>(SynchronizableType.VETERINARIAN, ids)
    }

    override suspend fun sendEntities(
        data: Collection<Synchronizable>,
        type: SynchronizableType
    ): Collection<DatabaseSaveResult> {
        // Unlike the other calls, this one does not wrap errors in a Result, so request and
        // decoding failures are thrown to the caller.
        return client.post( synchronizableUrl / "send/${type.toUrlPath()}") {
            contentType(ContentType.Application.Json)
            setBody(data)
        }.body()
    }

    override suspend fun <T : RecordDataElement> sendRecordData(
        header: RecordDataHeader,
        recordData: Collection<T>
    ): Result<DatabaseSaveResult> {
        var dataToSend: Collection<Any> = recordData
        if (header.recordDataType == RecordDataType.NIBP_RESULT) {
            // Any element that is not a NibpResultElement becomes null and is dropped here, so the
            // list sent can be shorter than recordData; other record types are sent unchanged.
            dataToSend = recordData.mapNotNull { (it as? NibpResultElement)?.toDTO() }
        }

        try {
            val result = client.post(recordDataUrl / "send") {
                contentType(ContentType.Application.Json)
                // The record type's path is added as a further segment after "send".
                url.appendPathSegments(header.recordDataType.toUrlPath())
                setBody(RecordDataTransfer(header, dataToSend))
            }.body<DatabaseSaveResult>()
            return Result.success(result)
        } catch (t: Throwable) {
            return Result.failure(t)
        }
    }

    /**
     * The function is inline with a reified T so that body<Collection<T>>() can decode into the
     * concrete element type.
     */
    private suspend inline fun <reified T: Synchronizable> performRetrievalRequest(type: SynchronizableType, ids: Collection<UUID>): Result<Collection<T>> {
        try {
            val result = client.post(synchronizableUrl / "retrieve/${type.toUrlPath()}") {
                contentType(ContentType.Application.Json)
                setBody(ids)
            }.body<Collection<T>>()

            return Result.success(result)
        } catch (throwable: Throwable) {
            return Result.failure(throwable)
        }
    }
}
