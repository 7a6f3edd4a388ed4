package vet.inpulse.core.client.apis

import java.util.UUID

import kotlinx.coroutines.flow.Flow

import okio.Source

import vet.inpulse.core.models.cloud.DatabaseSaveResult
import vet.inpulse.core.models.cloud.RecordDataSyncResponse
import vet.inpulse.core.models.cloud.RecordDataTransfer
import vet.inpulse.core.models.cloud.StreamFileSyncRequest
import vet.inpulse.core.models.cloud.StreamFileSyncResponse
import vet.inpulse.core.models.cloud.StreamHeaderSyncResponse
import vet.inpulse.core.models.cloud.SyncAction
import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.Breed
import vet.inpulse.core.models.model.DbVersionType
import vet.inpulse.core.models.model.Drug
import vet.inpulse.core.models.model.DrugCombination
import vet.inpulse.core.models.model.DrugInfusionElement
import vet.inpulse.core.models.model.EcgRecord
import vet.inpulse.core.models.model.EcgReport
import vet.inpulse.core.models.model.Establishment
import vet.inpulse.core.models.model.MonitorEventElement
import vet.inpulse.core.models.model.NibpRecord
import vet.inpulse.core.models.model.NibpResultElement
import vet.inpulse.core.models.model.OrgConfiguration
import vet.inpulse.core.models.model.Owner
import vet.inpulse.core.models.model.Patient
import vet.inpulse.core.models.model.RecordDataElement
import vet.inpulse.core.models.model.RecordDataHeader
import vet.inpulse.core.models.model.Species
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.model.Synchronizable
import vet.inpulse.core.models.model.SynchronizableType
import vet.inpulse.core.models.model.Veterinarian
import vet.inpulse.core.models.streams.StreamDataHeader

/**
 * Client-side contract with the cloud server. Most calls return Result, so a failure reaches the
 * caller as a value. sendEntities instead returns one DatabaseSaveResult per entity, and the two
 * upload calls report through a Flow of UploadProgress rather than a single result.
 */
interface ApplicationApi {
    /**
     * Gets the versions of the server's static data, keyed by [DbVersionType].
     */
    suspend fun getServerStaticDataVersions(): Result<Map<DbVersionType, Int>>

    /**
     * Gets all available Breeds.
     */
    suspend fun getAllBreeds(): Result<List<Breed>>

    /**
     * Gets all available Species.
     */
    suspend fun getAllSpecies(): Result<List<Species>>

    /**
     * Gets all available drugs.
     */
    suspend fun getAllDrugs(): Result<List<Drug>>

    /**
     * Gets all available classifications for drugs (as a flat list).
     */
    suspend fun getAllDrugClassifications(): Result<List<Drug.Classification>>

    /**
     * Gets all available drug combinations.
     */
    suspend fun getAllDrugCombinations(): Result<List<DrugCombination>>

    /**
     * Loads all organization configuration values which are
     * defined by members of the [OrgConfiguration] enum. Returns a map of configuration values
     * keyed by [OrgConfiguration].
     */
    suspend fun loadAllOrgConfigurations(): Result<Map<OrgConfiguration, String>>

    // --- synchronization
    /**
     * Gets or creates the client's organization in the cloud server.
     * @return The [UUID] of the organization.
     */
    suspend fun getOrCreateOrganization(): Result<UUID>

    /**
     * Gets the list of [SyncAction] to be executed by the client.
     * @param localMap Mapping between entity Id and its latest sync (last modified) [Long].
     * @param type Entity type [SynchronizableType]
     * @return Mapping between entity [UUID] and [SyncAction].
     */
    suspend fun getSyncActions(
        localMap: Map<UUID, Long>,
        type: SynchronizableType
    ): Result<Map<UUID, SyncAction>>

    /**
     * Sends collection of [Synchronizable] to the cloud server.
     * @param data Collection of entities to be sent.
     * @param type The entity type of the collection.
     * @return Collection of [DatabaseSaveResult]s reflecting the status of each entity.
     */
    suspend fun sendEntities(
        data: Collection<Synchronizable>,
        type: SynchronizableType
    ): Collection<DatabaseSaveResult>

    /**
     * Retrieves entities from the cloud server for the given list of UUIDs.
     */
    suspend fun retrieveEcgRecords(ids: Collection<UUID>): Result<Collection<EcgRecord>>
    /**
     * Follows the same pattern as retrieveEcgRecords: one batch call for all given ids, with the
     * fetched entities wrapped in a Result.
     */
    suspend fun retrieveNibpRecords(ids: Collection<UUID>): Result<Collection<NibpRecord>>
    suspend fun retrieveEcgReports(ids: Collection<UUID>): Result<Collection<EcgReport>>

    /**
     * Anesthetic records are fetched by id list here. Their per-record elements are fetched
     * separately through the calls below.
     */
    suspend fun retrieveAnestheticRecords(ids: Collection<UUID>): Result<Collection<AnestheticRecord>>

    /**
     * Record data is fetched per record, not per id list. Each call takes a single recordId and
     * returns a RecordDataTransfer of that element type.
     */
    suspend fun retrieveMonitorEvents(recordId: UUID): Result<RecordDataTransfer<MonitorEventElement>>
    suspend fun retrieveDrugInfusions(recordId: UUID): Result<RecordDataTransfer<DrugInfusionElement>>
    suspend fun retrieveNibpResults(recordId: UUID): Result<RecordDataTransfer<NibpResultElement>>

    /**
     * Batch lookups by id for owners, patients, veterinarians and establishments. They follow the
     * same Result-wrapped pattern as the record lookups above.
     */
    suspend fun retrieveOwners(ids: Collection<UUID>): Result<Collection<Owner>>
    suspend fun retrievePatients(ids: Collection<UUID>): Result<Collection<Patient>>
    suspend fun retrieveVeterinarians(ids: Collection<UUID>): Result<Collection<Veterinarian>>
    suspend fun retrieveEstablishments(ids: Collection<UUID>): Result<Collection<Establishment>>



    /**
     * Sends stream files to the cloud server.
     * @param recordId The [UUID] of the record the stream files belong to.
     * @param type The [StreamDataType] of the stream files.
     * @param streamId The id [String] of the stream.
     * @param lastModified The last modified [Long] time of the stream.
     * @param files Map of file names and the [Source] of the file.
     * @return [StreamDataHeader]
     */
    suspend fun sendStreamFiles(recordId: UUID,
                                type: StreamDataType,
                                streamId: String,
                                lastModified: Long,
                                files: Map<String, Source>): Result<StreamDataHeader>

    /**
     * Sends a list of stream headers to the server and returns the server's response about each.
     */
    suspend fun syncStreamHeaders(headers: List<StreamDataHeader>): Result<List<StreamHeaderSyncResponse>>

    /**
     * Syncs data record info with the cloud server.
     */
    suspend fun syncRecordData(syncList: Collection<RecordDataHeader>): Result<Collection<RecordDataSyncResponse>>

    /**
     * Sends the collection of record data elements for the given [RecordDataHeader].
     */
    suspend fun <T: RecordDataElement> sendRecordData(
        header: RecordDataHeader,
        recordData: Collection<T>
    ): Result<DatabaseSaveResult>

    /**
     * Syncs stream files meta-data with the cloud server.
     */
    suspend fun syncStreamFiles(streamFiles: List<StreamFileSyncRequest>): Result<List<StreamFileSyncResponse>>

    /**
     * Uploads a compressed database [Source] along with its optional size.
     */
    suspend fun uploadDatabase(zipFile: Source, size: Long? = null): Flow<UploadProgress>

    /**
     * Uploads logo image [Source] for this organization.
     */
    fun uploadImageLogo(source: Source, imageExtension: SupportedImageExtension, size: Long? = null): Flow<UploadProgress>
    /**
     * Unlike most calls here, this is not a suspend function, so it can be called from plain code
     * outside a coroutine.
     */
    fun clearToken()

}
