/*
 * Implements DatabaseConnector on one SQLDelight DatabaseMonitor, whose three query groups cover
 * the synchronizable entities, the data stored under a record, and general settings. currentOrgId
 * is the shared state: the observe methods re-run their query for each organization it takes, and
 * the sync lists and organization settings read its current value. Most loads and saves return a
 * Result instead of throwing. Some of them run under withContext(Dispatchers.IO) or
 * runCatchingOnDispatcher, and others run on the caller's context. Many hand the work to operation
 * or transaction objects that receive this connector and use its internal members, and the
 * companion wires the column adapters defined at the end into the database.
 */
package vet.inpulse.core.client.persistence.database.implementation

import app.cash.sqldelight.ColumnAdapter
import app.cash.sqldelight.EnumColumnAdapter
import app.cash.sqldelight.Query
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.db.SqlDriver
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.serialization.json.Json
import vet.inpulse.core.client.persistence.database.*
import vet.inpulse.core.client.persistence.domain.AnestheticRecordItem
import vet.inpulse.core.client.persistence.domain.EcgRecordItem
import vet.inpulse.core.client.persistence.domain.NibpRecordItem
import vet.inpulse.core.client.persistence.domain.PatientItem
import vet.inpulse.core.models.cloud.DatabaseSaveResult
import vet.inpulse.core.models.model.*
import vet.inpulse.core.models.repository.StringsRepository
import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import java.util.UUID
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vet.inpulse.core.client.persistence.database.OrgConfigurationEntity
import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.DrugInfusionElement
import vet.inpulse.core.models.model.EcgRecord
import vet.inpulse.core.models.model.EcgReport
import vet.inpulse.core.models.model.MonitorEventElement
import vet.inpulse.core.models.model.NibpRecord
import vet.inpulse.core.models.model.NibpResultElement
import vet.inpulse.core.models.model.OrgConfiguration
import vet.inpulse.core.models.model.Owner
import vet.inpulse.core.models.model.RecordType
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.model.SynchronizableType
import vet.inpulse.core.models.model.Veterinarian

/**
 * The client's DatabaseConnector over the SQLDelight database. Entities are read and written in the
 * organization held by currentOrgId; changeOrganization switches it.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ClientDatabaseConnector(
    db: DatabaseMonitor,
    internal val stringsRepository: StringsRepository,
) : DatabaseConnector {
    /**
     * Transactions below are opened on one of these groups: dbEntities for record saves,
     * dbRecordData for the data of a record, and dbGeneral for settings and organization moves.
     * Being internal, the groups can be reached by the operation objects that are given this
     * connector.
     */
    internal val dbEntities: SynchronizableQueries = db.synchronizableQueries
    internal val dbRecordData: RecordDataQueries = db.recordDataQueries
    internal val dbGeneral: GeneralQueries = db.generalQueries

    // The organization used while no other is chosen: the same local id the app core uses offline.
    internal val currentOrgId = MutableStateFlow(UUID.fromString("7430ee3e-ea38-4ba2-9d06-cf7b5772846c"))
    // No organization (null) in changeOrganization and moveAllDataFromOneOrganizationToCurrent.
    private val noOrgId = currentOrgId.value

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so currentOrgId and
     * noOrgId already hold the default id here.
     */
    init {
        // getOrThrow makes a failed setCurrentOrganization throw out of the constructor, so no
        // connector is built without it.
        setCurrentOrganization(currentOrgId.value).getOrThrow()
    }

    /**
     * Returns the mutable flow under its read-only type, so callers can watch each organization
     * change but cannot set one.
     */
    override fun getCurrentOrgId(): StateFlow<UUID> = currentOrgId

    /**
     * Whenever currentOrgId takes a new value, transformLatest cancels the block still running for
     * the previous organization and starts OnChangeOrgLambda again with a function that builds the
     * query's flow for the new id. For example, switching from organization A to B stops A's query
     * flow and starts B's. Setting the id it already holds restarts nothing, because a StateFlow
     * skips values equal to the current one.
     */
    private fun <T> observeInOrg(query: (UUID) -> Query<T>): Flow<Query<T>> where T : Any =
        currentOrgId.transformLatest(OnChangeOrgLambda { orgId -> query(orgId!!).asFlow() })

    /**
     * executeAsOneOrNull gives null for no row but throws when the query returns more than one
     * row, so this is not a first-of-many pick.
     */
    internal fun <T : Any> firstOrNull(query: Query<T>): T? = query.executeAsOneOrNull()

    /**
     * When lastModified is omitted, the default is evaluated at each call, so every save stamps
     * the current time.
     */
    internal fun updateRecordDataHeader(recordId: UUID, type: RecordDataType, lastModified: Long = System.currentTimeMillis()) =
        dbRecordData.saveRecordDataHeader(RecordDataHeaderEntity(recordId, type, lastModified))

    /**
     * The arguments follow the parameter order of updateRecord, with the id last as its key. A
     * record whose id is still null throws a NullPointerException here.
     */
    internal fun updateBaseRecord(record: Record) = dbEntities.updateRecord(
        record.patientId, record.establishmentId, record.responsibleId, record.recordStart, record.deleted,
        record.lastModified, record.id!!)

    // Saves the header after passing the stored one, if any, through update (which keeps what the
    // stored row must keep).
    internal fun saveStreamDataHeader(header: StreamDataHeader, update: (StreamDataHeaderView?) -> StreamDataHeader): StreamDataHeader {
        // The stored row is looked up by record, stream type and stream id together. When there is
        // none, update receives null.
        val stored = dbRecordData.loadStreamDataHeader(header.recordId, header.streamType, header.streamId).executeAsOneOrNull()
        // The header saved and returned is the one update produced, not the header that was passed
        // in.
        return update(stored).also { dbRecordData.saveStreamDataHeader(it.toDbEntity()) }
    }

    /**
     * Unlike the public methods, this returns no Result and runs on the caller's context, so query
     * failures throw to the caller.
     */
    internal fun internalSynchronizeStreamDataHeader(header: StreamDataHeader): StreamDataHeader =
        saveStreamDataHeader(header, StreamDataHeaderUpdate(header))

    /**
     * A null user returns success(null) without touching the database.
     */
    override suspend fun saveUser(orgUser: OrganizationUser?): Result<OrganizationUser?> =
        orgUser?.let { SaveUserOnDispatcher(this, it).executeOperation() } ?: Result.success(null)

    override suspend fun loadUserByAccountIdOrNull(accountId: String): Result<OrganizationUser?> = loadUserByAccountId(accountId)

    /**
     * Null selects noOrgId, the default organization id captured at construction.
     */
    override suspend fun changeOrganization(newOrgId: UUID?): Result<Unit> = setCurrentOrganization(newOrgId ?: noOrgId)

    /**
     * The method reference receives each organization id that observeInOrg passes to it.
     */
    override fun observePatients(): Flow<List<PatientItem>> = PatientsFlow(observeInOrg(dbEntities::listAllNonDeletedPatients), this)

    /**
     * The cast makes the call resolve to the loadPatients that takes Collection<UUID>?, because
     * this method's non-null parameter no longer fits. Without the cast, the call would resolve to
     * this method itself. The same cast is used by the other load methods below.
     */
    override suspend fun loadPatients(ids: Collection<UUID>): Result<Collection<Patient>> = loadPatients(ids as Collection<UUID>?)

    override suspend fun savePatient(patientItem: Patient, updateTimestamp: Boolean): Result<Patient> =
        SavePatientOnDispatcher(this, patientItem, updateTimestamp).executeOperation()

    override suspend fun deletePatient(patientId: UUID): Result<Unit> = DeleteStatusFromPatientOnDispatcher(this, patientId).executeOperation()

    override fun observeAnestheticRecords(): Flow<List<AnestheticRecordItem>> =
        AnestheticRecordsMappedFlow(observeInOrg(dbEntities::listAllNonDeletedAnestheticRecords), this)

    override suspend fun loadAnestheticRecords(ids: Collection<UUID>): Result<Collection<AnestheticRecord>> =
        loadAnestheticRecords(ids as Collection<UUID>?)

    override suspend fun loadMonitorEvents(anestheticId: UUID): Result<List<MonitorEventElement>> = loadMonitorEventsForRecord(anestheticId)

    override fun observeNibpRecords(): Flow<List<NibpRecordItem>> = NibpRecordsFlow(observeInOrg(dbEntities::listAllNonDeletedNibpRecords), this)

    override suspend fun loadNibpRecords(ids: Collection<UUID>): Result<Collection<NibpRecord>> = loadNibpRecords(ids as Collection<UUID>?)

    override suspend fun loadNibpResults(nibpRecordId: UUID): Result<List<NibpResultElement>> = loadNonDeletedNibpResults(nibpRecordId)

    /**
     * The helper of the same name takes the record id first and the time second, so the arguments
     * are swapped. The different parameter types also keep the call from resolving to this method.
     */
    override suspend fun deleteNibpResult(time: Long, nibpRecordId: UUID): Result<Unit> = deleteNibpResult(nibpRecordId, time)

    override fun observeEcgRecords(): Flow<List<EcgRecordItem>> = EcgRecordsFlow(observeInOrg(dbEntities::listAllNonDeletedEcgRecords), this)

    override suspend fun loadEcgRecord(id: UUID): Result<EcgRecord?> = fetchEcgRecord(id)

    override suspend fun loadEcgRecords(ids: Collection<UUID>): Result<Collection<EcgRecord>> = fetchEcgRecords(ids)

    override suspend fun loadEcgRecordItem(id: UUID): Result<EcgRecordItem?> = fetchEcgRecordItem(id)

    override suspend fun loadEcgReportsFromRecord(ecgRecordId: UUID): Result<List<EcgReport>> = fetchEcgReportsFromExam(ecgRecordId)

    override suspend fun loadEcgReports(ids: Collection<UUID>): Result<Collection<EcgReport>> = fetchEcgReports(ids)

    override suspend fun loadAllRecordDataHeaders(): Result<List<RecordDataHeader>> = loadRecordDataHeaders()

    override suspend fun <T : RecordDataElement> loadAllRecordData(dataType: RecordDataType, recordId: UUID, dataClass: KClass<out T>): Result<List<T>> =
        loadAllRecordData(dataType, recordId)

    /**
     * Both outcomes carry recordId. An exception inside the transaction rolls back its writes, as
     * SQLDelight does when a transaction body throws, and becomes Failed with that throwable
     * instead of being thrown.
     */
    override suspend fun <T : RecordDataElement> updateRecordData(recordId: UUID, dataType: RecordDataType, items: Collection<T>, lastModified: Long): DatabaseSaveResult =
        runCatchingOnDispatcher { dbRecordData.transaction(body = UpdateRecordDataTransaction(this, recordId, dataType, lastModified, items)) }
            .fold({ DatabaseSaveResult.Success(recordId) }, { DatabaseSaveResult.Failed(recordId, it) })

    override fun observeOwners(): Flow<List<Owner>> = OwnersFlow(observeInOrg(dbEntities::listAllNonDeletedOwners))

    override suspend fun loadOwners(ids: Collection<UUID>): Result<Collection<Owner>> = loadOwners(ids as Collection<UUID>?)

    override suspend fun saveOwner(ownerItem: Owner, updateTimestamp: Boolean): Result<Owner> = upsertOwner(ownerItem, updateTimestamp)

    override suspend fun deleteOwner(ownerId: UUID): Result<Unit> = DeleteStatusFromOwnerOnDispatcher(this, ownerId).executeOperation()

    override fun observeVeterinarians(): Flow<List<Veterinarian>> = ObserveVeterinariansMapFlow(observeInOrg(dbEntities::listAllNonDeletedVeterinarians))

    override suspend fun loadVeterinarians(ids: Collection<UUID>): Result<Collection<Veterinarian>> = loadVeterinarians(ids as Collection<UUID>?)

    override suspend fun saveVeterinarian(veterinarianItem: Veterinarian, updateTimestamp: Boolean): Result<Veterinarian> =
        SaveVeterinarianOnDispatcher(this, veterinarianItem, updateTimestamp).executeOperation()

    override suspend fun deleteVeterinarian(veterinarianId: UUID): Result<Unit> = MarkVeterinarianDeleted(this, veterinarianId)()

    override fun observeEstablishments(): Flow<List<Establishment>> = EstablishmentsFlow(observeInOrg(dbEntities::listAllNonDeletedEstablishments))

    override suspend fun loadEstablishment(id: UUID): Result<Establishment?> = fetchEstablishment(id)

    override suspend fun loadEstablishments(ids: Collection<UUID>): Result<Collection<Establishment>> = fetchEstablishments(ids)

    override suspend fun saveEstablishment(establishment: Establishment, updateTimestamp: Boolean): Result<Establishment> =
        upsertEstablishment(establishment, updateTimestamp)

    override suspend fun deleteEstablishment(establishmentId: UUID): Result<Unit> = updateDeleteStatusFromEstablishment(establishmentId)

    override suspend fun deleteRecord(recordId: UUID): Result<Unit> = DeleteStatusFromRecordOnDispatcher(this, recordId).executeOperation()

    override suspend fun doesRecordHasAnyData(recordId: UUID): Result<Boolean> = runCatchingOnDispatcher {
        // Because of ||, the record data tables are read only when the record has no stream data
        // header. any then tries the RecordDataType entries in order and stops at the first type
        // with data. getOrThrow turns a failed load into a failure of the whole result.
        dbRecordData.loadAllStreamDataHeadersFromRecord(recordId).executeAsList().isNotEmpty() ||
            RecordDataType.entries.any { type -> loadAllRecordData<RecordDataElement>(type, recordId).getOrThrow().isNotEmpty() }
    }

    /**
     * These operation objects are invoked directly with (), while the On-Dispatcher ones are run
     * through executeOperation.
     */
    override suspend fun calculateFirstRecordDataTimeOrNull(recordId: UUID): Result<Long?> = LoadRecordTimestamps(this, recordId)()

    override suspend fun saveStreamDataHeader(streamDataHeader: StreamDataHeader): Result<StreamDataHeader> =
        SaveStreamDataHeaderOnDispatcher(this, streamDataHeader).executeOperation()

    override suspend fun listAllStreamDataHeaders(): Result<List<StreamDataHeader>> = LoadAllStreamDataHeaders(this)()

    override suspend fun listStreamDataHeadersFromRecordAndType(recordId: UUID, streamDataType: StreamDataType): Result<List<StreamDataHeader>> =
        LoadStreamDataHeadersOfRecordAndType(this, recordId, streamDataType)()

    override suspend fun listStreamDataHeadersFromRecord(recordId: UUID): Result<List<StreamDataHeader>> =
        LoadStreamDataHeadersOfRecord(this, recordId)()

    override suspend fun listStreamDataHeadersToUpload(): Result<List<StreamDataHeader>> = LoadStreamDataHeadersToUpload(this)()

    override suspend fun synchronizeStreamDataHeader(streamDataHeader: StreamDataHeader): Result<StreamDataHeader> =
        SynchronizeStreamDataHeaderOnDispatcher(this, streamDataHeader).executeOperation()

    /**
     * The list of throwables is whatever the transaction body returns. An exception that escapes
     * the body rolls the transaction back and is thrown to the caller, because no Result wraps
     * this call.
     */
    override suspend fun synchronizeStreamDataHeaders(streamDataHeaders: List<StreamDataHeader>): List<Throwable> =
        dbRecordData.transactionWithResult(bodyWithReturn = SynchronizeStreamDataHeadersTransaction(streamDataHeaders, this))

    override suspend fun deleteStreamDataHeader(streamDataHeader: StreamDataHeader): Result<Unit> = DeleteStreamDataHeader(this, streamDataHeader)()

    override suspend fun deleteStreamDataHeaders(recordId: UUID, streamDataType: StreamDataType?): Result<Unit> =
        DeleteStreamDataHeadersOfType(this, recordId, streamDataType)()

    /**
     * executeAsOne throws when no row or more than one row matches, and that exception becomes the
     * failure of the result.
     */
    override suspend fun loadPatient(id: UUID) = runCatchingOnDispatcher {
        dbEntities.loadPatient(id).executeAsOne().toModel()
    }

    override suspend fun loadPatientItem(patientId: UUID) = runCatchingOnDispatcher {
        // Unlike loadPatient, this mapping takes stringsRepository; exactly one row must match.
        dbEntities.loadPatientItem(patientId).executeAsOne().toModel(stringsRepository)
    }

    override suspend fun loadRecordStart(recordId: UUID) = runCatchingOnDispatcher {
        // A record with no row fails the result.
        dbEntities.loadRecordStart(recordId).executeAsOne()
    }

    override suspend fun loadStreamDataHeader(recordId: UUID, streamType: StreamDataType, streamId: String) = runCatchingOnDispatcher {
        // Unlike saveStreamDataHeader's lookup, this fails the result when no header matches the
        // key.
        dbRecordData.loadStreamDataHeader(recordId, streamType, streamId).executeAsOne().toModel()
    }

    // Each query maps its rows to (id, sync time) pairs, which are then collected into a map
    override suspend fun loadSynchronizableElementsSyncMap(syncType: SynchronizableType) = runCatchingOnDispatcher {
        // Every branch filters by the organization that currentOrgId holds when the branch runs.
        val request = when (syncType) {
            SynchronizableType.PATIENT -> dbEntities.getPatientSyncList(currentOrgId.value) { id, syncTime -> id to syncTime }
            SynchronizableType.OWNER -> dbEntities.getOwnerSyncList(currentOrgId.value) { id, syncTime -> id to syncTime }
            SynchronizableType.VETERINARIAN -> dbEntities.getVeterinarianSyncList(currentOrgId.value) { id, syncTime -> id to syncTime }
            SynchronizableType.ESTABLISHMENT -> dbEntities.getEstablishmentSyncList(currentOrgId.value) { id, syncTime -> id to syncTime }
            // The three record kinds share one query and are told apart only by the RecordType
            // passed to it.
            SynchronizableType.ANESTHETIC_RECORD -> dbEntities.getRecordSyncList(
                currentOrgId.value,
                RecordType.ANESTHETIC_RECORD
            ) { id, syncTime -> id to syncTime }
            SynchronizableType.NIBP_RECORD -> dbEntities.getRecordSyncList(
                currentOrgId.value,
                RecordType.NIBP_RECORD
            ) { id, syncTime -> id to syncTime }
            SynchronizableType.ECG_RECORD -> dbEntities.getRecordSyncList(
                currentOrgId.value,
                RecordType.ECG_RECORD
            ) { id, syncTime -> id to syncTime }
            SynchronizableType.ECG_REPORT -> throw NotImplementedError()
        }
        // toMap keeps the last pair for a repeated id, and an empty list gives an empty map. For
        // example, [(a,1),(a,2)] becomes {a=2}.
        request.executeAsList().toMap()
    }

    override suspend fun deleteMonitorEvent(eventId: UUID, recordId: UUID): Result<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                // The operation is called with the transaction's scope, so all its writes share
                // one transaction. A throw rolls them back and reaches the catch as a failure.
                dbRecordData.transaction {
                    DeleteMonitorEventTransaction(this@ClientDatabaseConnector, eventId, recordId)(this)
                }
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * There is no dispatcher switch here, so the query runs on the caller's context. A missing or
     * duplicated row becomes a failure through executeAsOne.
     */
    override suspend fun loadAnestheticRecord(id: UUID): Result<AnestheticRecord> {
        return try {
            val record = dbEntities.loadAnestheticRecord(id)
                .executeAsOne()
                .toModel()
            Result.success(record)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Like loadPatientItem, this mapping needs stringsRepository, which the plain record load does
     * not.
     */
    override suspend fun loadAnestheticRecordItem(id: UUID): Result<AnestheticRecordItem> {
        return try {
            val record =
                dbEntities.loadAnestheticRecordItem(id).executeAsOne().toModel(stringsRepository)
            Result.success(record)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * A record without infusions gives success with an empty list, not a failure.
     */
    override suspend fun loadDrugInfusions(recordId: UUID): Result<List<DrugInfusionElement>> {
        return try {
            val infusions = dbRecordData.loadAllDrugInfusionsFromRecord(recordId)
                .executeAsList()
                .map { it.toModel() }

            Result.success(infusions)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun loadNibpRecord(id: UUID): Result<NibpRecord> {
      return try {
        val record = dbEntities.loadNibpRecord(id).executeAsOne().toModel()
        Result.success(record)
      } catch (exception: Exception) {
        Result.failure(exception)
      }
    }

    override suspend fun loadNibpRecordItem(id: UUID): Result<NibpRecordItem> {
      return try {
        val result = dbEntities.loadNibpRecordItem(id).executeAsOne().toModel(stringsRepository)
        Result.success(result)
      } catch (exception: Exception) {
        Result.failure(exception)
      }
    }

    /**
     * The result is identified by record and timestamp together. When neither or more than one row
     * matches, the result is a failure.
     */
    override suspend fun loadNibpResult(recordId: UUID, timestamp: Long): Result<NibpResultElement> {
      return try {
        val result = dbRecordData.loadNibpResult(recordId, timestamp).executeAsOne().toModel()
        Result.success(result)
      } catch (exception: Exception) {
        Result.failure(exception)
      }
    }

    /**
     * The setting is read for currentOrgId's organization, so the same configuration can hold a
     * different value in each organization.
     */
    override suspend fun loadOrgConfigurationOrNull(
      config: OrgConfiguration
    ): Result<String?> {
      return try {
        // executeAsOneOrNull turns a missing setting into success(null).
        val result = dbGeneral
          .loadOrgConfiguration(
            config,
            currentOrgId.value
          )
          .executeAsOneOrNull()?.value_

        Result.success(result)
      } catch (exception: Exception) {
        Result.failure(exception)
      }
    }

    override suspend fun loadOwner(id: UUID): Result<Owner> {
      return try {
        val owner = dbEntities.loadOwner(id).executeAsOne().toModel()
        Result.success(owner)
      } catch (exception: Exception) {
        Result.failure(exception)
      }
    }

    override suspend fun loadVeterinarian(id: UUID): Result<Veterinarian> {
        return withContext(Dispatchers.IO) {
            try {
                // Only this load and a few others switch to Dispatchers.IO; the neighbouring loads
                // run on the caller's context.
                Result.success(dbEntities.loadVeterinarian(id).executeAsOne().toModel())
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    override suspend fun moveAllDataFromOneOrganizationToCurrent(fromOrg: UUID?): Result<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                dbGeneral.transaction {
                    // A null fromOrg stands for the default organization held in noOrgId. The
                    // whole move runs in one transaction on dbGeneral, so a failure leaves no part
                    // of it applied.
                    MoveAllDataTransaction(this@ClientDatabaseConnector, fromOrg ?: noOrgId)(this)
                }
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    override suspend fun saveAnestheticRecord(
        record: AnestheticRecord,
        updateTimestamp: Boolean
    ): Result<AnestheticRecord> {
        return withContext(Dispatchers.IO) {
            try {
                // An id is created only for a new record. The passed object is changed in place,
                // so the caller's record keeps the new id even when the transaction then fails.
                val id = record.id ?: UUID.randomUUID()
                record.id = id

                if (updateTimestamp) {
                    // This is set before the save, so the stored row and the returned record carry
                    // the same time.
                    record.lastModified = System.currentTimeMillis()
                }

                dbEntities.transaction {
                    // The lambda gets the id already resolved above, not the record's id read
                    // again.
                    SaveAnestheticRecordLambda(this@ClientDatabaseConnector, id, record)(this)
                }

                Result.success(record)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    override suspend fun saveDrugInfusion(infusion: DrugInfusionElement, recordId: UUID): Result<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                dbRecordData.transaction {
                    SaveDrugInfusionLambda(this@ClientDatabaseConnector, infusion, recordId)(this)
                }
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    override suspend fun saveEcgRecord(record: EcgRecord, updateTimestamp: Boolean): Result<EcgRecord> {
        return withContext(Dispatchers.IO) {
            try {
                // This follows the same order as saveAnestheticRecord: resolve and store the id,
                // stamp the time if asked, then write in a transaction.
                val id = record.id ?: UUID.randomUUID()
                record.id = id

                if (updateTimestamp) {
                    record.lastModified = System.currentTimeMillis()
                }

                dbEntities.transaction {
                    SaveEcgRecordLambda(this@ClientDatabaseConnector, id, record)(this)
                }

                Result.success(record)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    override suspend fun saveEcgReport(report: EcgReport, updateTimestamp: Boolean): Result<EcgReport> {
        return withContext(Dispatchers.IO) {
            try {
                val id = report.id ?: UUID.randomUUID()
                report.id = id

                if (updateTimestamp) {
                    report.lastModified = System.currentTimeMillis()
                }

                // ecgReportExists yields a row or null. Null inserts the whole entity, and
                // anything else updates the listed columns by id. Columns not passed to
                // updateEcgReport keep their stored values. The check and the write are not
                // wrapped in a transaction.
                with(dbEntities.ecgReportExists(id).executeAsOneOrNull()) {
                    when (this) {
                        null -> dbEntities.insertEcgReport(report.toDbEntity())
                        else -> {
                            dbEntities.updateEcgReport(
                                report.reportDate,
                                report.cardiologistId,
                                report.conclusion,
                                report.comments,
                                report.analysis,
                                report.lastModified,
                                report.deleted,
                                id
                            )
                        }
                    }
                }

                Result.success(report)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Delete a drug infusion and its infusion step associated
     */
    override suspend fun deleteDrugInfusion(
        infusionId: UUID,
        recordId: UUID
    ): Result<Unit> =
        try {
            // With noEnclosing = false, the transaction joins one that is already open on this
            // thread instead of throwing, which SQLDelight does when noEnclosing is true. This
            // method does not switch dispatcher.
            dbRecordData.transaction(noEnclosing = false, body = DeleteDrugInfusionTransaction(this@ClientDatabaseConnector, infusionId, recordId))
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }

    override suspend fun saveMonitorEvent(
        event: MonitorEventElement,
        recordId: UUID
    ): Result<Unit> = runCatchingOnDispatcher {
        dbRecordData.transaction {
            // The result is success(Unit) when the transaction completes, and a failure with its
            // exception otherwise.
            SaveMonitorEventLambda(this@ClientDatabaseConnector, event, recordId)(this)
        }
    }

    override suspend fun saveNibpRecord(
        record: NibpRecord,
        updateTimestamp: Boolean
    ): Result<NibpRecord> = runCatchingOnDispatcher {
        val id = record.id ?: UUID.randomUUID()
        record.id = id
        if (updateTimestamp) record.lastModified = System.currentTimeMillis()

        dbEntities.transaction {
            SaveNibpRecordLambda(this@ClientDatabaseConnector, id, record)(this)
        }
        // As the last expression, the record, now carrying its id and any new timestamp, becomes
        // the success value.
        record
    }

    override suspend fun saveNibpResult(
        nibpResult: NibpResultElement,
        recordId: UUID
    ): Result<Unit> = runCatchingOnDispatcher {
        dbRecordData.transaction {
            SaveNibpResultLambda(this@ClientDatabaseConnector, nibpResult, recordId)(this)
        }
    }

    override suspend fun saveOrgConfiguration(
        configuration: OrgConfiguration,
        value: String
    ): Result<Unit> = runCatchingOnDispatcher {
        // A single statement, saved under the organization currentOrgId holds at the call.
        dbGeneral.saveOrgConfiguration(OrgConfigurationEntity(currentOrgId.value, configuration, value))
    }

    override suspend fun saveOrgConfigurations(
        userConfigurations: Map<OrgConfiguration, String>
    ): Result<Unit> = runCatchingOnDispatcher {
        dbGeneral.transaction {
            // All pairs are written in one transaction, so either every configuration is saved or
            // none is. An empty map commits nothing.
            SaveOrgConfigurationsTransaction(this@ClientDatabaseConnector, userConfigurations)(this)
        }
    }

    /**
     * The arguments are positional, in the order the generated DatabaseMonitor and each Adapter
     * declare them. The compiler checks only their types, not which column of a matching type
     * receives which adapter.
     */
    companion object {
        /** Builds the database over the driver with the column adapters of every table. */
        fun createDatabaseTransacter(driver: SqlDriver): DatabaseMonitor = DatabaseMonitor(
            driver,
            AnestheticRecordEntity.Adapter(UuidAdapter, DbValueAdapter(ASA::dbValue, ASA::parse), UuidAdapter, UuidAdapter,
                IntAdapter, FloatAdapter, IntAdapter, DbValueAdapter(Hydration::dbValue, Hydration::parse),
                DbValueAdapter(Pain::dbValue, Pain::parse), IntAdapter, DbValueAdapter(PatientState::dbValue, PatientState::parse),
                UuidAdapter, FloatAdapter, DbValueAdapter(Ventilation::dbValue, Ventilation::parse)),
            BreedEntity.Adapter(IntAdapter, IntAdapter),
            DbVersion.Adapter(EnumColumnAdapter(), IntAdapter),
            DrugClassificationEntity.Adapter(IntAdapter),
            DrugCombinationEntity.Adapter(IntAdapter, IntListAdapter),
            DrugEntity.Adapter(IntAdapter, IntListAdapter, EnumColumnAdapter()),
            DrugInfusionEntity.Adapter(UuidAdapter, UuidAdapter, FloatAdapter,
                DbValueAdapter(LegacyDrugConcentrationUnit::dbValue, LegacyDrugConcentrationUnit::parse),
                DbValueAdapter(LegacyDrugConcentrationUnit::dbValue, LegacyDrugConcentrationUnit::parse), IntAdapter,
                DbValueAdapter(InfusionTimeUnit::dbValue, InfusionTimeUnit::parse), EnumColumnAdapter()),
            EcgRecordEntity.Adapter(UuidAdapter, UuidAdapter),
            EcgReportEntity.Adapter(UuidAdapter, UuidAdapter, UuidAdapter, EcgReportAnalysisAdapter),
            EstablishmentEntity.Adapter(UuidAdapter, UuidAdapter),
            MonitorEventEntity.Adapter(UuidAdapter, DbValueAdapter(MonitorEventType::dbValue, MonitorEventType::parse), UuidAdapter),
            NibpRecordEntity.Adapter(UuidAdapter),
            NibpResultEntity.Adapter(UuidAdapter, IntAdapter, IntAdapter, IntAdapter, IntAdapter, IntAdapter, IntAdapter,
                IntAdapter, IntAdapter, IntAdapter, IntAdapter, IntAdapter, IntAdapter),
            OrgConfigurationEntity.Adapter(UuidAdapter, EnumColumnAdapter()),
            Organization.Adapter(UuidAdapter),
            OrganizationUser.Adapter(UuidAdapter),
            OwnerEntity.Adapter(UuidAdapter, DbValueAdapter(Gender::dbValue, Gender::parse), UuidAdapter),
            PatientEntity.Adapter(UuidAdapter, DbValueAdapter(Gender::dbValue, Gender::parse), IntAdapter, IntAdapter, FloatAdapter,
                UuidAdapter, UuidAdapter),
            RecordDataHeaderEntity.Adapter(UuidAdapter, DbValueAdapter(RecordDataType::dbValue, RecordDataType::parse)),
            RecordEntity.Adapter(UuidAdapter, DbValueAdapter(RecordType::dbValue, RecordType::parse), UuidAdapter, UuidAdapter,
                UuidAdapter, UuidAdapter),
            SpeciesEntity.Adapter(IntAdapter),
            StreamDataHeaderEntity.Adapter(UuidAdapter, DbValueAdapter(StreamDataType::dbValue, StreamDataType::parse)),
            VeterinarianEntity.Adapter(UuidAdapter, UuidAdapter),
        )
    }
}

// Column adapters: how the schema's TEXT, INTEGER and REAL columns hold the entities' values.
internal object UuidAdapter : ColumnAdapter<UUID, String> {
    /**
     * UUID.fromString throws IllegalArgumentException on malformed text, and that exception
     * surfaces from the query that reads the row.
     */
    override fun decode(databaseValue: String): UUID = UUID.fromString(databaseValue)
    /**
     * toString writes the canonical 36-character form, which fromString reads back to an equal
     * UUID.
     */
    override fun encode(value: UUID): String = value.toString()
}

internal object IntAdapter : ColumnAdapter<Int, Long> {
    /**
     * toInt keeps the low 32 bits, so a stored value outside the Int range wraps. For example,
     * 4294967297 decodes to 1.
     */
    override fun decode(databaseValue: Long): Int = databaseValue.toInt()
    override fun encode(value: Int): Long = value.toLong()
}

internal object FloatAdapter : ColumnAdapter<Float, Double> {
    /**
     * Encoding a Float to Double is exact, while decoding rounds to the nearest Float. For
     * example, a stored 0.1 reads back as 0.1f, which is 0.10000000149011612 as a Double.
     */
    override fun decode(databaseValue: Double): Float = databaseValue.toFloat()
    override fun encode(value: Float): Double = value.toDouble()
}

/** Integers stored comma separated, as in DrugEntity.classification and DrugCombinationEntity.drugIds. */
internal object IntListAdapter : ColumnAdapter<List<Int>, String> {
    /**
     * Blank pieces are dropped and the rest are trimmed, so "1, 2,,3" decodes to [1, 2, 3] and an
     * empty string to an empty list. A non-numeric piece throws NumberFormatException.
     */
    override fun decode(databaseValue: String): List<Int> = databaseValue.split(',').filter { it.isNotBlank() }.map { it.trim().toInt() }
    /**
     * An empty list is stored as an empty string, which decodes back to an empty list.
     */
    override fun encode(value: List<Int>): String = value.joinToString(",")
}

/** Enums stored as their dbValue in INTEGER columns. */
internal class DbValueAdapter<E : Any>(private val dbValue: (E) -> Int, private val parse: (Int?) -> E) : ColumnAdapter<E, Long> {
    /**
     * The column value is narrowed with toInt, which wraps like IntAdapter, before parse maps it
     * to the enum. Null never reaches parse from here.
     */
    override fun decode(databaseValue: Long): E = parse(databaseValue.toInt())
    override fun encode(value: E): Long = dbValue(value).toLong()
}

internal object EcgReportAnalysisAdapter : ColumnAdapter<EcgReportAnalysis, String> {
    /**
     * This uses the default Json configuration, so a stored key that EcgReportAnalysis does not
     * declare throws SerializationException while decoding.
     */
    override fun decode(databaseValue: String): EcgReportAnalysis = Json.decodeFromString(databaseValue)
    /**
     * By default, Json leaves out properties that still hold their default values, and decoding
     * restores them from the same defaults.
     */
    override fun encode(value: EcgReportAnalysis): String = Json.encodeToString(EcgReportAnalysis.serializer(), value)
}
