package vet.inpulse.core.client.apis.impl

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.contentType
import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.models.cloud.NibpResultElementDTO
import vet.inpulse.core.models.cloud.RecordDataTransfer
import vet.inpulse.core.models.cloud.toElement
import vet.inpulse.core.models.model.MonitorEventElement
import vet.inpulse.core.models.model.NibpRecord
import vet.inpulse.core.models.model.NibpResultElement
import vet.inpulse.core.models.model.Owner
import vet.inpulse.core.models.model.RecordDataType
import vet.inpulse.core.models.model.SynchronizableType
import java.util.UUID

/**
 * Record data is fetched by record id and data type through retrieveRecordData; batch lookups post
 * ids to a per-type retrieve path under synchronizableUrl.
 */
public class ApplicationApiKtor(
    private val synchronizableUrl: Url,
    private val client: HttpClient
) : ApplicationApi {

    override suspend fun retrieveMonitorEvents(
        recordId: UUID
    ): Result<RecordDataTransfer<MonitorEventElement>> {
        // A failed request returns its error at once, so no body is read.
        val response = retrieveRecordData(recordId, RecordDataType.MONITOR_EVENT).getOrElse {
            return Result.failure(it)
        }

        val data = response.body<RecordDataTransfer<MonitorEventElement>>()
        return Result.success(data)
    }

    override suspend fun retrieveNibpRecords(
        ids: Collection<UUID>
    ): Result<Collection<NibpRecord>> {
        val type = SynchronizableType.NIBP_RECORD
        // Request and decoding errors inside this block become a failed Result instead of being
        // thrown.
        return kotlin.runCatching<Collection<NibpRecord>> {
            val response = client.post(synchronizableUrl / "retrieve/${type.toUrlPath()}") {
                contentType(ContentType.Application.Json)
                // The ids are sent as a JSON array; an empty collection is still posted.
                setBody(ids)
            }
            val data = response.body<Collection<NibpRecord>>()

            data
        }
    }

    override suspend fun retrieveNibpResults(
        recordId: UUID
    ): Result<RecordDataTransfer<NibpResultElement>> {
        val response = retrieveRecordData(recordId, RecordDataType.NIBP_RESULT).getOrElse {
            return Result.failure(it)
        }

        // NIBP results arrive in DTO form, so each one is converted with toElement while the
        // header is passed through unchanged.
        val data = response.body<RecordDataTransfer<NibpResultElementDTO>>()

        val sequencers = data.data.map { it.toElement() }

        return Result.success(RecordDataTransfer(data.header, sequencers))
    }

    override suspend fun retrieveOwners(
        ids: Collection<UUID>
    ): Result<Collection<Owner>> {
        val type = SynchronizableType.OWNER
        return kotlin.runCatching<Collection<Owner>> {
            val response = client.post(synchronizableUrl / "retrieve/${type.toUrlPath()}") {
                contentType(ContentType.Application.Json)
                setBody(ids)
            }
            val data = response.body<Collection<Owner>>()

            data
        }
    }
}
