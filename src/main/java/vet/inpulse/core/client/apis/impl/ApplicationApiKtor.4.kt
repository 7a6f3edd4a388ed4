package vet.inpulse.core.client.apis.impl

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.contentType
import java.util.UUID
import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.models.cloud.RecordDataTransfer
import vet.inpulse.core.models.model.DrugInfusionElement
import vet.inpulse.core.models.model.EcgRecord
import vet.inpulse.core.models.model.EcgReport
import vet.inpulse.core.models.model.Establishment
import vet.inpulse.core.models.model.RecordDataType
import vet.inpulse.core.models.model.SynchronizableType

// Implements the application API over HTTP.
// The retrieval calls build a request, send it, and decode the response body.
class ApplicationApiKtor(
    private val baseUrl: Url,
    private val client: HttpClient,
) : ApplicationApi {

    private val synchronizableUrl = baseUrl / "v1.0" / "synchronizables"

    override suspend fun retrieveDrugInfusions(recordId: UUID): Result<RecordDataTransfer<DrugInfusionElement>> =
        retrieveRecordData(recordId, RecordDataType.DRUG_INFUSION)
            .map {
                it.body<RecordDataTransfer<DrugInfusionElement>>()
            }


    /**
     * runCatching turns any failure from the request or from decoding the body into a failed
     * Result instead of throwing. The two calls below follow the same rule.
     */
    override suspend fun retrieveEcgRecords(ids: Collection<UUID>) = runCatching {
        val type = SynchronizableType.ECG_RECORD

        client
            .post(synchronizableUrl / "retrieve/${type.toUrlPath()}") {
                // Declares the body as JSON so the id collection is sent as a JSON array.
                contentType(ContentType.Application.Json)
                setBody(ids)
            }
            .body<Collection<EcgRecord>>()
    }


    override suspend fun retrieveEcgReports(ids: Collection<UUID>) = runCatching {
        val type = SynchronizableType.ECG_REPORT

        client
            .post(synchronizableUrl / "retrieve/${type.toUrlPath()}") {
                contentType(ContentType.Application.Json)
                setBody(ids)
            }
            .body<Collection<EcgReport>>()
    }

    override suspend fun retrieveEstablishments(ids: Collection<UUID>) = runCatching {
        val type = SynchronizableType.ESTABLISHMENT

        client
            .post(synchronizableUrl / "retrieve/${type.toUrlPath()}") {
                contentType(ContentType.Application.Json)
                setBody(ids)
            }
            .body<Collection<Establishment>>()
    }
}
