/*
 * Helper functions that carry out each per-type step of syncing data between the local database
 * and the application API. The load and retrieve dispatchers map a SynchronizableType or
 * RecordDataType onto the matching typed call, then cast the result to the caller's element type.
 * syncEntities takes a map from ids to SEND or RETRIEVE. It runs the send batch before the
 * retrieve batch and emits SyncElements as they are produced. syncRecordData does the same for one
 * record's data block and returns a single element. detectUnauthorizedEvents post-processes a
 * progress flow so that unauthorized API errors appear as one event kind.
 */
package vet.inpulse.core.client.cloudSync.impl

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.transform

import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.client.apis.impl.ApiException
import vet.inpulse.core.client.cloudSync.SyncElement
import vet.inpulse.core.client.cloudSync.SyncElementType
import vet.inpulse.core.client.cloudSync.SyncErrorCause
import vet.inpulse.core.client.cloudSync.SynchronizationProgress
import vet.inpulse.core.client.persistence.database.DatabaseConnector
import vet.inpulse.core.models.cloud.DatabaseSaveResult
import vet.inpulse.core.models.cloud.RecordDataSyncResponse
import vet.inpulse.core.models.cloud.RecordDataTransfer
import vet.inpulse.core.models.cloud.SyncAction
import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.EcgRecord
import vet.inpulse.core.models.model.EcgReport
import vet.inpulse.core.models.model.Establishment
import vet.inpulse.core.models.model.HasId
import vet.inpulse.core.models.model.NibpRecord
import vet.inpulse.core.models.model.Owner
import vet.inpulse.core.models.model.Patient
import vet.inpulse.core.models.model.Record
import vet.inpulse.core.models.model.RecordDataElement
import vet.inpulse.core.models.model.RecordDataHeader
import vet.inpulse.core.models.model.RecordDataType
import vet.inpulse.core.models.model.Synchronizable
import vet.inpulse.core.models.model.SynchronizableType
import vet.inpulse.core.models.model.Veterinarian

// Replaces events caused by an unauthorized API error with SynchronizationProgress.Unauthorized.
internal fun Flow<SynchronizationProgress>.detectUnauthorizedEvents() : Flow<SynchronizationProgress> = transform { value ->
    val exception = when (value) {
        is SynchronizationProgress.Crashed -> value.error as? ApiException
        is SynchronizationProgress.Step -> (value.element as? SyncElement.Failed)?.error as? ApiException
        else -> null
    }

    // Both crashes and failed step elements are checked, so one element failing with an
    // unauthorized error also becomes Unauthorized. Other ApiExceptions and non-API errors pass
    // through unchanged.
    if (exception != null && exception.unauthorized) {
        emit(SynchronizationProgress.Unauthorized)
    } else {
        emit(value)
    }
}

/**
 * The branch is chosen by type, not by T. The cast in map is unchecked, so a T that does not match
 * type only shows up when the elements are used. A failed Result passes through map unchanged.
 */
internal suspend inline fun <reified T : Synchronizable> DatabaseConnector.loadEntities(ids: Collection<UUID>, type: SynchronizableType) : Result<Collection<T>> {
    return when (type) {
        SynchronizableType.PATIENT -> loadPatients(ids)
        SynchronizableType.VETERINARIAN -> loadVeterinarians(ids)
        SynchronizableType.ESTABLISHMENT -> loadEstablishments(ids)
        SynchronizableType.ANESTHETIC_RECORD -> loadAnestheticRecords(ids)
        SynchronizableType.NIBP_RECORD -> loadNibpRecords(ids)
        SynchronizableType.OWNER -> loadOwners(ids)
        SynchronizableType.ECG_RECORD -> loadEcgRecords(ids)
        SynchronizableType.ECG_REPORT -> loadEcgReports(ids)
    }.map { it as Collection<T> }
}

/**
 * Only these three record data types are supported. Any other value throws instead of returning a
 * failed Result, so callers must pass only these types.
 */
internal suspend inline fun<reified T : RecordDataElement> DatabaseConnector.loadRecordData(recordId: UUID, type: RecordDataType) : Result<Collection<T>> {
    return when (type) {
        RecordDataType.NIBP_RESULT -> loadNibpResults(recordId)
        RecordDataType.MONITOR_EVENT -> loadMonitorEvents(recordId)
        RecordDataType.DRUG_INFUSION -> loadDrugInfusions(recordId)
        else -> throw IllegalStateException("illegal record data type: $type")
    }.map { it as Collection<T> }
}


/**
 * This mirrors loadEntities but reads from the API, with the same branch choice by type and the
 * same unchecked cast to T.
 */
internal suspend inline fun <reified T : Synchronizable> ApplicationApi.retrieveEntities(ids: Collection<UUID>, type: SynchronizableType) : Result<Collection<T>> {
    return when (type) {
        SynchronizableType.PATIENT -> retrievePatients(ids)
        SynchronizableType.VETERINARIAN -> retrieveVeterinarians(ids)
        SynchronizableType.ESTABLISHMENT -> retrieveEstablishments(ids)
        SynchronizableType.ANESTHETIC_RECORD -> retrieveAnestheticRecords(ids)
        SynchronizableType.NIBP_RECORD -> retrieveNibpRecords(ids)
        SynchronizableType.OWNER -> retrieveOwners(ids)
        SynchronizableType.ECG_RECORD -> retrieveEcgRecords(ids)
        SynchronizableType.ECG_REPORT -> retrieveEcgReports(ids)
    }.map { it as Collection<T> }
}

/**
 * The result pairs the header with its data in a RecordDataTransfer. Unsupported types throw, as
 * in loadRecordData.
 */
internal suspend inline fun <reified T : RecordDataElement> ApplicationApi.retrieveRecordData(recordId: UUID, type: RecordDataType) : Result<RecordDataTransfer<T>> {
    return when (type) {
        RecordDataType.NIBP_RESULT -> retrieveNibpResults(recordId)
        RecordDataType.MONITOR_EVENT -> retrieveMonitorEvents(recordId)
        RecordDataType.DRUG_INFUSION -> retrieveDrugInfusions(recordId)
        else -> throw IllegalStateException("illegal record data type $type")
    }.map { it as RecordDataTransfer<T> }
}

/**
 * Every kind is saved with false as the second argument. Record is split by a nested when over its
 * three subtypes, and the combined result is cast to Result<HasId<UUID>>.
 */
internal suspend fun DatabaseConnector.saveEntity(entity: Synchronizable) : Result<HasId<UUID>> {
    return when (entity) {
        is Patient -> savePatient(entity, false)
        is Establishment -> saveEstablishment(entity, false)
        is Veterinarian -> saveVeterinarian(entity, false)
        is Owner -> saveOwner(entity, false)
        is Record -> when (entity) {
            is AnestheticRecord -> saveAnestheticRecord(entity, false)
            is NibpRecord -> saveNibpRecord(entity, false)
            is EcgRecord -> saveEcgRecord(entity, false)
        }
        is EcgReport -> saveEcgReport(entity, false)
    } as Result<HasId<UUID>>
}



/**
 * The inlined operations run inside a channelFlow, so each element is emitted as soon as it is
 * produced. Ids whose action is neither SEND nor RETRIEVE are ignored.
 */
internal inline fun <reified T : HasId<out UUID?>> syncEntities(type: SyncElementType, syncMap: Map<UUID, SyncAction>,
                                                           crossinline databaseSaveOp: suspend (T) -> Result<HasId<UUID>>,
                                                           crossinline databaseLoadListOp: suspend (Collection<UUID>) -> Result<Collection<T>>,
                                                           crossinline apiSendListOp: suspend (Collection<T>) -> Collection<DatabaseSaveResult>,
                                                           crossinline apiRetrieveListOp: suspend (Collection<UUID>) -> Result<Collection<T>>
                                                           ) : Flow<SyncElement> = channelFlow {
    val toSend : Set<UUID> = syncMap.filter { it.value == SyncAction.SEND }.keys
    if (toSend.isNotEmpty()) {
        // The whole send set is loaded in one call. On success, one element is emitted per
        // DatabaseSaveResult the API returns, so the number of elements follows the API response,
        // not the size of toSend.
        val loadResult = databaseLoadListOp(toSend)
        when {
            loadResult.isSuccess -> apiSendListOp(loadResult.getOrThrow())
                .forEach { send(it.toSyncElement(type, SyncAction.SEND)) }
            // If the load fails, every id in toSend gets a Failed element carrying the same error.
            // Unauthorized errors are not rethrown on this side; they reach
            // detectUnauthorizedEvents as Failed elements.
            loadResult.isFailure -> {
                loadResult.exceptionOrNull()?.let {
                    toSend.forEach { id -> send(SyncElement.Failed(type, SyncAction.SEND, id.toString(), it)) }
                }
            }
        }
    }

    val toRetrieve : Set<UUID> = syncMap.filter { it.value == SyncAction.RETRIEVE }.keys
    if (toRetrieve.isNotEmpty()) {
        // Retrieved entities are saved one at a time, so a failed save produces one Failed element
        // and the rest still continue.
        val retrieveResult = apiRetrieveListOp(toRetrieve)
        when {
            retrieveResult.isSuccess -> retrieveResult.getOrThrow().forEach { entity ->
                val saveResult = databaseSaveOp(entity)
                when {
                    // The reported id comes from the saved result. If that id is null,
                    // requireNotNull throws and ends the flow with an exception.
                    saveResult.isSuccess -> send(SyncElement.Success(type, SyncAction.RETRIEVE, requireNotNull(saveResult.getOrThrow().id).toString()))
                    saveResult.isFailure -> saveResult.exceptionOrNull() ?.let {
                        // An entity without an id is reported with an empty id string.
                        send(SyncElement.Failed(type, SyncAction.RETRIEVE, entity.id?.toString() ?: "", it))
                    }
                }
            }
            retrieveResult.isFailure -> {
                retrieveResult.exceptionOrNull() ?.let {
                    // an unauthorized error aborts the whole synchronization
                    if (it is ApiException && it.unauthorized) throw(it)
                    // For example, three ids to retrieve and a network error give three Failed
                    // elements sharing that error.
                    toRetrieve.forEach { id -> send(SyncElement.Failed(type, SyncAction.RETRIEVE, id.toString(), it)) }
                }
            }
        }
    }
}

/**
 * The return type is Nothing, so a call can stand in expression positions such as after ?:, and
 * the compiler treats the code after it as unreachable.
 */
fun syncError(type: SyncErrorCause, cause: Throwable? = null, msg: String? = null) : Nothing {
    throw SyncError(type, cause, msg)
}

internal suspend inline fun <reified T : RecordDataElement> syncRecordData(
    syncAction: RecordDataSyncResponse,
    localRecordDataHeaders: Collection<RecordDataHeader>,

    crossinline databaseSaveOp: suspend (RecordDataHeader, Collection<T>) -> DatabaseSaveResult,
    crossinline databaseLoadOp: suspend (UUID, RecordDataType) -> Result<Collection<T>>,
    crossinline apiSendOp: suspend (RecordDataHeader, Collection<T>) -> Result<DatabaseSaveResult>,
    crossinline apiRetrieveOp: suspend (UUID, RecordDataType) -> Result<RecordDataTransfer<T>>
) : SyncElement {

    // The values are destructured by component order: record id, record data type, then action.
    val (recordId, recordType, action) = syncAction
    val result = when (action) {
        // A failed API call passes through as is. An exception thrown by the save is caught by
        // runCatching and becomes a failure. A DatabaseSaveResult.Failed still counts as a success
        // here and becomes a Failed element in toSyncElement.
        SyncAction.RETRIEVE -> apiRetrieveOp(recordId, recordType).fold(
            onSuccess = { (header, data) -> runCatching { databaseSaveOp(header, data)}},
            onFailure = { Result.failure(it) }
        )
        SyncAction.SEND -> {
            // SEND requires a local header with the same record id and type. If none exists, this
            // throws out of the function instead of producing a Failed element.
            val localRecord =
                localRecordDataHeaders.find { it.recordId == recordId && it.recordDataType == recordType }
                    ?: throw IllegalStateException("local header not found for $recordId / $recordType")
            databaseLoadOp(recordId, recordType).fold(
                onSuccess = { it ->
                    runCatching { apiSendOp(localRecord, it).getOrThrow() }
                },
                onFailure = { failure -> Result.failure(failure) }
            )
        }
    }
    // A success takes its id from the save result's entityId, while a failure uses the record id.
    return if (result.isSuccess) result.getOrThrow().toSyncElement(recordType.toSyncElementType(), action)
    else SyncElement.Failed(recordType.toSyncElementType(), action, recordId.toString(), result.exceptionOrNull() ?: IllegalStateException("Unknown"))
}

/**
 * Both variants keep entityId as a string, and a failure also keeps its error.
 */
internal fun DatabaseSaveResult.toSyncElement(type: SyncElementType, action: SyncAction) : SyncElement = when (this) {
    is DatabaseSaveResult.Success -> SyncElement.Success(type, action, entityId.toString())
    is DatabaseSaveResult.Failed -> SyncElement.Failed(type, action, entityId.toString(), error)
}

/**
 * Only the three types supported by the record data loaders map here; any other value throws.
 */
internal fun RecordDataType.toSyncElementType() : SyncElementType = when (this) {
    RecordDataType.NIBP_RESULT -> SyncElementType.NIBP_RESULT
    RecordDataType.DRUG_INFUSION -> SyncElementType.DRUG_INFUSION
    RecordDataType.MONITOR_EVENT -> SyncElementType.MONITOR_EVENT
    else -> throw IllegalStateException("unknown recordData type: $this")
}

/**
 * This when has no else branch, so a new SynchronizableType value will not compile until it is
 * mapped here.
 */
internal fun SynchronizableType.toSyncElementType() : SyncElementType = when (this) {
    SynchronizableType.ANESTHETIC_RECORD -> SyncElementType.ANESTHETIC_RECORD
    SynchronizableType.ESTABLISHMENT -> SyncElementType.ESTABLISHMENT
    SynchronizableType.NIBP_RECORD -> SyncElementType.NIBP_RECORD
    SynchronizableType.OWNER -> SyncElementType.OWNER
    SynchronizableType.PATIENT -> SyncElementType.PATIENT
    SynchronizableType.VETERINARIAN -> SyncElementType.VETERINARIAN
    SynchronizableType.ECG_RECORD -> SyncElementType.ECG_RECORD
    SynchronizableType.ECG_REPORT -> SyncElementType.ECG_REPORT
}
