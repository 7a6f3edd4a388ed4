package vet.inpulse.core.client.apis.impl

import com.fasterxml.jackson.databind.ObjectMapper
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.accept
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Url
import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.models.cloud.SyncAction
import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.DbVersionType
import vet.inpulse.core.models.model.OrgConfiguration
import vet.inpulse.core.models.model.SynchronizableType
import java.util.UUID

class ApplicationApiKtor(
    baseUrl: String? = null,
    synchronizableBaseUrl: String? = null,
    client: HttpClient? = null
) : ApplicationApi {

    /**
     * A null argument falls back to the default base URL from ApiBaseUrl.
     */
    private val baseUrl = Url(baseUrl ?: ApiBaseUrl.application.invoke())
    private val synchronizableUrl: Url = Url(synchronizableBaseUrl ?: ApiBaseUrl.synchronizable.invoke())

    /**
     * Runs before the client property is built, so the shared mapper already has its discovered
     * modules registered.
     */
    init {
        JsonUtils.initMapper<ObjectMapper> {
            findAndRegisterModules()
        }
    }

    /**
     * A supplied client is not used as is: config() returns a new client with the shared settings
     * applied on top of its own. Without one, a fresh OkHttp client gets the same settings.
     */
    val client: HttpClient = client?.config {
        ApiUtils.clientConfig(this)
    } ?: HttpClient(OkHttp) {
        ApiUtils.clientConfig(this)
    }

    override suspend fun getServerStaticDataVersions(): Result<Map<DbVersionType, Int>> {
        val url = baseUrl / "static_data/db_versions"
        return runCatching {
            val localVarResponse = client.post(url) {
                accept(ContentType.Application.Json)
            }
            // Any status outside 2xx becomes ApiException, which runCatching returns as a failed
            // Result instead of throwing.
            if (localVarResponse.status.value in 200..299) {
                localVarResponse.body<Map<DbVersionType, Int>>()
            } else {
                throw ApiException(localVarResponse)
            }
        }
    }

    override suspend fun getSyncActions(localMap: Map<UUID, Long>?, type: SynchronizableType): Result<Map<UUID, SyncAction>> {
        val url = synchronizableUrl / "sync/${type.toUrlPath()}"
        return runCatching {
            val localVarResponse = client.post(url) {
                setBody(localMap)
                accept(ContentType.Application.Json)
            }
            if (localVarResponse.status.value in 200..299) {
                localVarResponse.body<Map<UUID, SyncAction>>()
            } else {
                throw ApiException(localVarResponse)
            }
        }
    }

    override suspend fun loadAllOrgConfigurations(): Result<Map<OrgConfiguration, String>> {
        // This call does not check the status; only request or decoding exceptions become a failed
        // Result.
        return runCatching {
            val localVarResponse = client.get(baseUrl / "organization/config") {
                accept(ContentType.Application.Json)
            }
            localVarResponse.body<Map<OrgConfiguration, String>>()
        }
    }

    override suspend fun retrieveAnestheticRecords(ids: Collection<UUID>?): Result<Collection<AnestheticRecord>> {
        val type = SynchronizableType.ANESTHETIC_RECORD
        return runCatching {
            val localVarResponse = client.post(synchronizableUrl / "retrieve/${type.toUrlPath()}") {
                accept(ContentType.Application.Json)
                setBody(ids)
            }
            localVarResponse.body<Collection<AnestheticRecord>>()
        }
    }
}
