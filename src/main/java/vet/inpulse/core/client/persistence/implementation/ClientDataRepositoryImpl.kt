/*
 * Acts as one client-side repository by combining three objects: a record database connector, a
 * static reference-data connector and a stream file controller. Almost every call is forwarded to
 * one of them. On top of that it builds composite views: drug items joined with their
 * classifications, full records and patients built from a loaded row, and sample lists gathered
 * from every complete stream of one type in a record. NIBP measurements are rebuilt by opening the
 * stream whose id is the measurement timestamp and checking that the stored result for that
 * timestamp exists and is not deleted. The calculator is then rerun over the raw samples. Most
 * operations report failure through Result values, and a stream whose completeness check or reader
 * returns a failure is logged and skipped rather than failing the whole gathering call.
 */
package vet.inpulse.core.client.persistence.implementation

import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import vet.inpulse.core.client.persistence.ClientDataRepository
import vet.inpulse.core.client.persistence.persistenceLogModule
import vet.inpulse.core.client.persistence.database.DatabaseConnector
import vet.inpulse.core.client.persistence.database.OrganizationUser
import vet.inpulse.core.client.persistence.domain.AnestheticRecordItem
import vet.inpulse.core.client.persistence.domain.EcgRecordItem
import vet.inpulse.core.client.persistence.domain.NibpRecordItem
import vet.inpulse.core.client.persistence.domain.PatientItem
import vet.inpulse.core.client.persistence.streams.controller.StreamId
import vet.inpulse.core.client.persistence.streams.controller.StreamsController
import vet.inpulse.core.client.persistence.streams.types.CapnoStreamHeader
import vet.inpulse.core.client.persistence.streams.types.CapnoStreamReader
import vet.inpulse.core.client.persistence.streams.types.CapnoStreamWriter
import vet.inpulse.core.client.persistence.streams.types.EcgPulseStreamHeader
import vet.inpulse.core.client.persistence.streams.types.EcgPulseStreamReader
import vet.inpulse.core.client.persistence.streams.types.EcgPulseStreamWriter
import vet.inpulse.core.client.persistence.streams.types.EcgStreamHeader
import vet.inpulse.core.client.persistence.streams.types.EcgStreamReader
import vet.inpulse.core.client.persistence.streams.types.EcgStreamWriter
import vet.inpulse.core.client.persistence.streams.types.NibpForDeltaPpStreamHeader
import vet.inpulse.core.client.persistence.streams.types.NibpForDeltaPpStreamReader
import vet.inpulse.core.client.persistence.streams.types.NibpForDeltaPpStreamWriter
import vet.inpulse.core.client.persistence.streams.types.NibpStreamHeader
import vet.inpulse.core.client.persistence.streams.types.NibpStreamReader
import vet.inpulse.core.client.persistence.streams.types.NibpStreamWriter
import vet.inpulse.core.client.persistence.streams.types.PpgFullStreamReader
import vet.inpulse.core.client.persistence.streams.types.PpgFullStreamWriter
import vet.inpulse.core.client.persistence.streams.types.PpgPulseStreamHeader
import vet.inpulse.core.client.persistence.streams.types.PpgPulseStreamReader
import vet.inpulse.core.client.persistence.streams.types.PpgPulseStreamWriter
import vet.inpulse.core.client.persistence.streams.types.PpgStreamHeader
import vet.inpulse.core.client.persistence.streams.types.PpgStreamReader
import vet.inpulse.core.client.persistence.streams.types.PpgStreamWriter
import vet.inpulse.core.client.persistence.streams.types.Spo2StreamHeader
import vet.inpulse.core.client.persistence.streams.types.Spo2StreamReader
import vet.inpulse.core.client.persistence.streams.types.Spo2StreamWriter
import vet.inpulse.core.client.persistence.streams.types.TempStreamHeader
import vet.inpulse.core.client.persistence.streams.types.TempStreamReader
import vet.inpulse.core.client.persistence.streams.types.TempStreamWriter
import vet.inpulse.core.models.cloud.DatabaseSaveResult
import vet.inpulse.core.models.cloud.StreamFileInfo
import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.Breed
import vet.inpulse.core.models.model.DbVersionType
import vet.inpulse.core.models.model.Drug
import vet.inpulse.core.models.model.DrugCombination
import vet.inpulse.core.models.model.DrugInfusionElement
import vet.inpulse.core.models.model.DrugItem
import vet.inpulse.core.models.model.EcgRecord
import vet.inpulse.core.models.model.EcgReport
import vet.inpulse.core.models.model.Establishment
import vet.inpulse.core.models.model.FullAnestheticRecord
import vet.inpulse.core.models.model.FullNibpRecord
import vet.inpulse.core.models.model.FullPatient
import vet.inpulse.core.models.model.MonitorEventElement
import vet.inpulse.core.models.model.NibpCalculatorOutput.Success
import vet.inpulse.core.models.model.NibpOscillometryData
import vet.inpulse.core.models.model.NibpRecord
import vet.inpulse.core.models.model.NibpResultElement
import vet.inpulse.core.models.model.OrgConfiguration
import vet.inpulse.core.models.model.Owner
import vet.inpulse.core.models.model.Patient
import vet.inpulse.core.models.model.RecordDataElement
import vet.inpulse.core.models.model.RecordDataHeader
import vet.inpulse.core.models.model.RecordDataType
import vet.inpulse.core.models.model.Species
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.model.SynchronizableType
import vet.inpulse.core.models.model.Veterinarian
import vet.inpulse.core.models.repository.StaticDataDatabaseConnector
import vet.inpulse.core.models.streams.CapnoSample
import vet.inpulse.core.models.streams.Spo2Sample
import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.core.models.streams.TempSample
import vet.inpulse.core.signalprocessing.nibp.NibpCalculator

/**
 * Implements the three connector interfaces by Kotlin delegation and ClientDataRepository on top.
 * The explicit overrides below fix, member by member, which of the three objects answers. The
 * constructor properties are public, so callers can also reach each delegate directly.
 */
class ClientDataRepositoryImpl(
    val dbConnector: DatabaseConnector,
    val streamingController: StreamsController,
    val staticDataConnector: StaticDataDatabaseConnector
) : DatabaseConnector by dbConnector,
    StreamsController by streamingController,
    StaticDataDatabaseConnector by staticDataConnector,
    ClientDataRepository {

    /**
     * Logger used by the stream-gathering methods; each message is passed as a lambda.
     */
    internal val logger = persistenceLogModule.getLogger(ClientDataRepositoryImpl::class)

    /**
     * Joins every drug with its classifications. Classifications are loaded once and reused for
     * every drug, so there is one call per table rather than one per drug. getOrThrow turns a
     * failure of either load into an exception, and runCatching converts it back into a failed
     * Result, so one failed load fails the whole list.
     */
    override suspend fun listAllDrugItems(): Result<List<DrugItem>> {
        // The work is moved to Dispatchers.IO, the pool meant for blocking I/O.
        return withContext(Dispatchers.IO) {
            runCatching {
                val classifications = loadDrugClassifications().getOrThrow()
                // Output order follows the order of loadAllDrugs; an empty drug list gives an
                // empty result, not a failure.
                loadAllDrugs().getOrThrow().map { drug -> toSingleItem(drug, classifications) }
            }
        }
    }

    /**
     * A null record hits the !! inside mapCatching and comes back as a failed Result holding a
     * NullPointerException, not as a success. A failure from loadAnestheticRecord is passed
     * through unchanged.
     */
    override suspend fun loadFullAnestheticRecord(recordId: UUID): Result<FullAnestheticRecord> {
        return loadAnestheticRecord(recordId).mapCatching { record ->
            loadFullAnestheticRecordData(record!!, recordId)
        }
    }

    /**
     * Same shape as loadFullAnestheticRecord: the row is loaded first and a missing one becomes a
     * failed Result. The calculator is then handed on to the three-argument overload, which builds
     * the full record.
     */
    override suspend fun loadFullNibpRecord(
        recordId: UUID,
        nibpCalculator: NibpCalculator
    ): Result<FullNibpRecord> {
        return loadNibpRecord(recordId).mapCatching { record ->
            loadFullNibpRecord(record!!, recordId, nibpCalculator)
        }
    }

    /**
     * coroutineScope gives the helper a scope whose children must all finish before this returns.
     * If any child fails, the others are cancelled and the failure is captured by mapCatching as a
     * failed Result.
     */
    override suspend fun loadFullPatient(id: UUID): Result<FullPatient> {
        return loadPatient(id).mapCatching { patient ->
            coroutineScope { loadFullPatient(this, patient!!) }
        }
    }

    /**
     * Rebuilds every NIBP measurement of a record from its streams. Each header's stream id, read
     * as a Long, is the measurement timestamp, which loadNibpMeasurementOrNull uses both to open
     * the stream and to find the stored result. A header is dropped if its completeness check
     * fails, its stream is incomplete, its measurement fails to load, or it yields no Success.
     * Example: three headers, one incomplete and one whose stored result is deleted, give a
     * one-element list.
     */
    override suspend fun loadAllCompleteNibpMeasurementsFromRecord(
        recordId: UUID,
        nibpCalculator: NibpCalculator
    ): Result<List<Success>> {
        // Only a failure to list the headers, or an exception thrown inside the per-header code,
        // fails the whole call. The structure mirrors loadAllStreamDataFromRecord, but every skip
        // is logged at debug level.
        return listStreamDataHeadersFromRecordAndType(
            recordId,
            StreamDataType.NIBP_STREAM
        ).mapCatching { headers ->
            headers.mapNotNull { header ->
                isStreamComplete(header).onFailure {
                    // A failed check is logged and becomes null through getOrNull, which the let
                    // skips, so mapNotNull drops the header.
                    logger.d { "An unexpected error occurred when checking if stream ${header.streamId} from record ${header.recordId} is complete! Ignoring." }
                }.getOrNull()?.let { isComplete ->
                    if (isComplete) {
                        loadNibpMeasurementOrNull(
                            header.recordId, header.streamId.toLong(), nibpCalculator
                        ).onFailure {
                            // A failed load is logged and dropped. A load that succeeds with null,
                            // such as a deleted result, is dropped without a log line.
                            logger.d { "Failed to load measurement from stream ${header.streamId} from record ${header.recordId}" }
                        }.getOrNull()
                    } else {
                        logger.d { "Stream ${header.streamId} from record ${header.recordId} is INCOMPLETE, ignoring." }
                        null
                    }
                }
            }
        }
    }

    /**
     * From here the overrides mostly forward unchanged to one delegate. Results and failures are
     * the delegate's own, and this class adds no caching or checks.
     */
    override suspend fun calculateFirstRecordDataTimeOrNull(recordId: UUID): Result<Long?> =
        dbConnector.calculateFirstRecordDataTimeOrNull(recordId)

    override suspend fun changeOrganization(orgId: UUID?): Result<Unit> =
        dbConnector.changeOrganization(orgId)

    override suspend fun deleteDrugInfusion(infusionId: UUID, recordId: UUID): Result<Unit> =
        dbConnector.deleteDrugInfusion(infusionId, recordId)

    override suspend fun deleteEstablishment(id: UUID): Result<Unit> =
        dbConnector.deleteEstablishment(id)

    override suspend fun deleteMonitorEvent(eventId: UUID, recordId: UUID): Result<Unit> =
        dbConnector.deleteMonitorEvent(eventId, recordId)

    override suspend fun deleteNibpResult(nibpResultTime: Long, recordId: UUID): Result<Unit> =
        dbConnector.deleteNibpResult(nibpResultTime, recordId)

    override suspend fun deleteOwner(id: UUID): Result<Unit> = dbConnector.deleteOwner(id)

    override suspend fun deletePatient(id: UUID): Result<Unit> = dbConnector.deletePatient(id)

    override suspend fun deleteRecord(id: UUID): Result<Unit> = dbConnector.deleteRecord(id)

    override suspend fun deleteStreamDataHeader(header: StreamDataHeader): Result<Unit> =
        dbConnector.deleteStreamDataHeader(header)

    /**
     * streamType is nullable and forwarded as is; what null selects is decided by the delegate.
     */
    override suspend fun deleteStreamDataHeaders(
        recordId: UUID,
        streamType: StreamDataType?
    ): Result<Unit> =
        dbConnector.deleteStreamDataHeaders(recordId, streamType)

    override suspend fun deleteVeterinarian(id: UUID): Result<Unit> =
        dbConnector.deleteVeterinarian(id)

    override suspend fun doesRecordHasAnyData(recordId: UUID): Result<Boolean> =
        dbConnector.doesRecordHasAnyData(recordId)

    /**
     * A StateFlow always holds a current value, so collectors get the current organization id at
     * once and later values as they change.
     */
    override fun getCurrentOrgId(): StateFlow<UUID> = dbConnector.getCurrentOrgId()

    /**
     * This check gates both sample gathering and NIBP measurement loading, so those paths never
     * read a stream it reports as incomplete.
     */
    override suspend fun isStreamComplete(header: StreamDataHeader): Result<Boolean> =
        streamingController.isStreamComplete(header)

    override suspend fun listAllStreamDataHeaders(): Result<List<StreamDataHeader>> =
        dbConnector.listAllStreamDataHeaders()

    override suspend fun listStreamDataHeadersFromRecord(recordId: UUID): Result<List<StreamDataHeader>> =
        dbConnector.listStreamDataHeadersFromRecord(recordId)

    override suspend fun listStreamDataHeadersFromRecordAndType(
        recordId: UUID,
        streamType: StreamDataType
    ): Result<List<StreamDataHeader>> =
        dbConnector.listStreamDataHeadersFromRecordAndType(recordId, streamType)

    override suspend fun listStreamDataHeadersToUpload(): Result<List<StreamDataHeader>> =
        dbConnector.listStreamDataHeadersToUpload()

    /**
     * Reference data such as breeds, drugs and species comes from staticDataConnector, not from
     * the record database.
     */
    override suspend fun loadAllBreeds(): Result<List<Breed>> = staticDataConnector.loadAllBreeds()
    override suspend fun loadAllDrugs(): Result<List<Drug>> = staticDataConnector.loadAllDrugs()

    /**
     * classType lets the delegate build elements of the requested subtype despite erasure of T.
     */
    override suspend fun <T : RecordDataElement> loadAllRecordData(
        type: RecordDataType,
        recordId: UUID,
        classType: KClass<out T>
    ): Result<List<T>> =
        dbConnector.loadAllRecordData(type, recordId, classType)

    override suspend fun loadAllRecordDataHeaders(): Result<List<RecordDataHeader>> =
        dbConnector.loadAllRecordDataHeaders()

    override suspend fun loadAllSpecies(): Result<List<Species>> =
        staticDataConnector.loadAllSpecies()

    /**
     * Capno samples come back from readAll as a list already. use closes the reader after reading,
     * even if readAll throws.
     */
    internal suspend fun loadAllCapnoFromRecord(recordId: UUID): Result<List<CapnoSample>> {
        return loadAllStreamDataFromRecord(
            recordId,
            StreamDataType.CAPNO_STREAM,
        ) { streamId ->
            capnoStreamReader(recordId, streamId).map { reader ->
                reader.use { r -> r.readAll() }
            }
        }
    }

    /**
     * Pulse readers return an array of Long values, which asList wraps as a List so the shared
     * helper can flatten them.
     */
    internal suspend fun loadAllEcgPulsesFromRecord(recordId: UUID): Result<List<Long>> {
        return loadAllStreamDataFromRecord(
            recordId,
            StreamDataType.ECG_PULSE_STREAM
        ) { streamId ->
            ecgPulseStreamReader(recordId, streamId).map { reader ->
                reader.use { it.readAll().asList() }
            }
        }
    }

    /**
     * Same pattern as the ECG pulses, reading the PPG pulse stream type instead.
     */
    internal suspend fun loadAllPpgPulsesFromRecord(recordId: UUID): Result<List<Long>> {
        return loadAllStreamDataFromRecord(
            recordId,
            StreamDataType.PPG_PULSE_STREAM
        ) { streamId ->
            ppgPulseStreamReader(recordId, streamId).map { reader ->
                reader.use { it.readAll().asList() }
            }
        }
    }

    /**
     * Spo2 and temperature readers return lists directly, like the capno reader.
     */
    internal suspend fun loadAllSpo2FromRecord(recordId: UUID): Result<List<Spo2Sample>> {
        return loadAllStreamDataFromRecord(
            recordId,
            StreamDataType.SPO2_STREAM,
        ) { streamId ->
            spo2StreamReader(recordId, streamId).map { reader ->
                reader.use { it.readAll() }
            }
        }
    }

    internal suspend fun loadAllTemperatureFromRecord(recordId: UUID): Result<List<TempSample>> {
        return loadAllStreamDataFromRecord(
            recordId,
            StreamDataType.TEMP_STREAM,
        ) { streamId ->
            tempStreamReader(recordId, streamId).map { reader ->
                reader.use { it.readAll() }
            }
        }
    }

    /**
     * Common gathering path for one stream type. For each header in listing order, completeness is
     * checked and op reads the stream; the per-stream lists are then concatenated. Example:
     * complete streams with 3 and 2 samples plus one incomplete stream give 5 samples. A failed
     * Result from the check or from op is logged and skipped. The callers map the reader with
     * Result.map, which does not catch, so an exception thrown by readAll escapes op and
     * mapCatching fails the whole load.
     */
    private suspend fun <T> loadAllStreamDataFromRecord(
        recordId: UUID,
        streamDataType: StreamDataType,
        op: (streamId: StreamId) -> Result<List<T>>
    ): Result<List<T>> {
        // A listing failure becomes the result; mapCatching also catches anything thrown inside
        // the lambda.
        return listStreamDataHeadersFromRecordAndType(
            recordId,
            streamDataType,
        ).mapCatching { headers ->
            headers.mapNotNull { header ->
                isStreamComplete(header).onFailure { e ->
                    logger.e(e) { "An unexpected error occurred when checking if stream ${header.streamId} from record ${header.recordId} is complete! Ignoring." }
                }.getOrNull()?.let { isComplete ->
                    if (isComplete) {
                        // The header's stream id is wrapped in StreamId to address the stream
                        // through the controller. A failure here is logged at error level with the
                        // exception.
                        op(StreamId(header.streamId)).onFailure { e ->
                            logger.e(e) { "Unexpected failure occurred when reading all values from stream! Ignoring." }
                        }.getOrNull()
                    } else {
                        // Incomplete streams log a warning here, whereas the NIBP measurement path
                        // logs the same case at debug level.
                        logger.w { "Stream ${header.streamId} from record ${header.recordId} is INCOMPLETE, ignoring." }
                        null
                    }
                }
            }.flatten()
        }
    }

    /**
     * These single loads can succeed with null. Callers such as loadFullAnestheticRecord treat
     * that null as an error.
     */
    override suspend fun loadAnestheticRecord(id: UUID): Result<AnestheticRecord?> =
        dbConnector.loadAnestheticRecord(id)

    override suspend fun loadAnestheticRecordItem(id: UUID): Result<AnestheticRecordItem?> =
        dbConnector.loadAnestheticRecordItem(id)

    /**
     * Batch loads take any Collection of ids and return the delegate's Collection, with no order
     * or size promised by this class.
     */
    override suspend fun loadAnestheticRecords(ids: Collection<UUID>): Result<Collection<AnestheticRecord>> =
        dbConnector.loadAnestheticRecords(ids)

    /**
     * Static lookups by Int id return a non-null value inside the Result, unlike the UUID-based
     * record loads.
     */
    override suspend fun loadBreed(breedId: Int): Result<Breed> = staticDataConnector.loadBreed(breedId)

    override suspend fun loadBreedsFromSpecies(speciesId: Int): Result<List<Breed>> =
        staticDataConnector.loadBreedsFromSpecies(speciesId)

    /**
     * A version may be null for a type, as the Int? in both signatures allows.
     */
    override suspend fun loadDbVersionOrNull(type: DbVersionType): Result<Int?> =
        staticDataConnector.loadDbVersionOrNull(type)

    override suspend fun loadDbVersions(): Result<Map<DbVersionType, Int?>> =
        staticDataConnector.loadDbVersions()

    override suspend fun loadDrugClassifications(): Result<List<Drug.Classification>> =
        staticDataConnector.loadDrugClassifications()

    override suspend fun loadDrugCombinations(): Result<List<DrugCombination>> =
        staticDataConnector.loadDrugCombinations()

    override suspend fun loadDrugInfusions(recordId: UUID): Result<List<DrugInfusionElement>> =
        dbConnector.loadDrugInfusions(recordId)

    override suspend fun loadEcgRecord(id: UUID): Result<EcgRecord?> = dbConnector.loadEcgRecord(id)

    override suspend fun loadEcgRecordItem(id: UUID): Result<EcgRecordItem?> =
        dbConnector.loadEcgRecordItem(id)

    override suspend fun loadEcgRecords(ids: Collection<UUID>): Result<Collection<EcgRecord>> =
        dbConnector.loadEcgRecords(ids)

    override suspend fun loadEcgReports(ids: Collection<UUID>): Result<Collection<EcgReport>> =
        dbConnector.loadEcgReports(ids)

    override suspend fun loadEcgReportsFromRecord(recordId: UUID): Result<List<EcgReport>> =
        dbConnector.loadEcgReportsFromRecord(recordId)

    override suspend fun loadEstablishment(id: UUID): Result<Establishment?> =
        dbConnector.loadEstablishment(id)

    override suspend fun loadEstablishments(ids: Collection<UUID>): Result<Collection<Establishment>> =
        dbConnector.loadEstablishments(ids)

    override suspend fun loadMonitorEvents(recordId: UUID): Result<List<MonitorEventElement>> =
        dbConnector.loadMonitorEvents(recordId)

    override suspend fun loadNibpRecord(id: UUID): Result<NibpRecord?> = dbConnector.loadNibpRecord(id)

    override suspend fun loadNibpRecordItem(id: UUID): Result<NibpRecordItem?> =
        dbConnector.loadNibpRecordItem(id)

    override suspend fun loadNibpRecords(ids: Collection<UUID>): Result<Collection<NibpRecord>> =
        dbConnector.loadNibpRecords(ids)

    /**
     * NIBP results are keyed by record and timestamp. loadNibpMeasurementOrNull relies on this key
     * to pair a stream with its stored result.
     */
    override suspend fun loadNibpResult(recordId: UUID, timestamp: Long): Result<NibpResultElement?> =
        dbConnector.loadNibpResult(recordId, timestamp)

    override suspend fun loadNibpResults(recordId: UUID): Result<List<NibpResultElement>> =
        dbConnector.loadNibpResults(recordId)

    /**
     * Organization configuration values are stored and returned as Strings, with null allowed when
     * loading.
     */
    override suspend fun loadOrgConfigurationOrNull(config: OrgConfiguration): Result<String?> =
        dbConnector.loadOrgConfigurationOrNull(config)

    override suspend fun loadOwner(id: UUID): Result<Owner?> = dbConnector.loadOwner(id)

    override suspend fun loadOwners(ids: Collection<UUID>): Result<Collection<Owner>> =
        dbConnector.loadOwners(ids)

    override suspend fun loadPatient(id: UUID): Result<Patient?> = dbConnector.loadPatient(id)

    override suspend fun loadPatientItem(patientId: UUID): Result<PatientItem?> =
        dbConnector.loadPatientItem(patientId)

    override suspend fun loadPatients(ids: Collection<UUID>): Result<Collection<Patient>> =
        dbConnector.loadPatients(ids)

    override suspend fun loadRecordStart(recordId: UUID): Result<Long> =
        dbConnector.loadRecordStart(recordId)

    override suspend fun loadSpecies(speciesId: Int): Result<Species> =
        staticDataConnector.loadSpecies(speciesId)

    override suspend fun loadStreamDataHeader(
        recordId: UUID,
        streamType: StreamDataType,
        streamId: String,
    ): Result<StreamDataHeader?> =
        dbConnector.loadStreamDataHeader(recordId, streamType, streamId)

    override suspend fun loadSynchronizableElementsSyncMap(syncType: SynchronizableType): Result<Map<UUID, Long>> =
        dbConnector.loadSynchronizableElementsSyncMap(syncType)

    override suspend fun loadUserByAccountIdOrNull(accountId: String): Result<OrganizationUser?> =
        dbConnector.loadUserByAccountIdOrNull(accountId)

    override suspend fun loadVeterinarian(id: UUID): Result<Veterinarian?> =
        dbConnector.loadVeterinarian(id)

    override suspend fun loadVeterinarians(ids: Collection<UUID>): Result<Collection<Veterinarian>> =
        dbConnector.loadVeterinarians(ids)

    override suspend fun moveAllDataFromOneOrganizationToCurrent(fromOrg: UUID?): Result<Unit> =
        dbConnector.moveAllDataFromOneOrganizationToCurrent(fromOrg)

    /**
     * updateTimestamp is passed straight through, and the returned record is the one the delegate
     * gives back.
     */
    override suspend fun saveAnestheticRecord(
        record: AnestheticRecord,
        updateTimestamp: Boolean
    ): Result<AnestheticRecord> =
        dbConnector.saveAnestheticRecord(record, updateTimestamp)

    override suspend fun saveBreeds(breedList: List<Breed>): Result<Unit> =
        staticDataConnector.saveBreeds(breedList)

    override suspend fun saveDrugClassifications(list: List<Drug.Classification>): Result<Unit> =
        staticDataConnector.saveDrugClassifications(list)

    override suspend fun saveDrugCombinations(list: List<DrugCombination>): Result<Unit> =
        staticDataConnector.saveDrugCombinations(list)

    override suspend fun saveDrugInfusion(infusion: DrugInfusionElement, recordId: UUID): Result<Unit> =
        dbConnector.saveDrugInfusion(infusion, recordId)

    override suspend fun saveDrugs(drugList: List<Drug>): Result<Unit> =
        staticDataConnector.saveDrugs(drugList)

    override suspend fun saveEcgRecord(record: EcgRecord, updateTimestamp: Boolean): Result<EcgRecord> =
        dbConnector.saveEcgRecord(record, updateTimestamp)

    override suspend fun saveEcgReport(report: EcgReport, updateTimestamp: Boolean): Result<EcgReport> =
        dbConnector.saveEcgReport(report, updateTimestamp)

    override suspend fun saveEstablishment(
        establishment: Establishment,
        updateTimestamp: Boolean
    ): Result<Establishment> =
        dbConnector.saveEstablishment(establishment, updateTimestamp)

    override suspend fun saveMonitorEvent(event: MonitorEventElement, recordId: UUID): Result<Unit> =
        dbConnector.saveMonitorEvent(event, recordId)

    override suspend fun saveNibpRecord(record: NibpRecord, updateTimestamp: Boolean): Result<NibpRecord> =
        dbConnector.saveNibpRecord(record, updateTimestamp)

    override suspend fun saveNibpResult(nibpResult: NibpResultElement, recordId: UUID): Result<Unit> =
        dbConnector.saveNibpResult(nibpResult, recordId)

    override suspend fun saveOrgConfiguration(configuration: OrgConfiguration, value: String): Result<Unit> =
        dbConnector.saveOrgConfiguration(configuration, value)

    override suspend fun saveOrgConfigurations(userConfigurations: Map<OrgConfiguration, String>): Result<Unit> =
        dbConnector.saveOrgConfigurations(userConfigurations)

    override suspend fun saveOwner(owner: Owner, updateTimestamp: Boolean): Result<Owner> =
        dbConnector.saveOwner(owner, updateTimestamp)

    override suspend fun savePatient(patient: Patient, updateTimestamp: Boolean): Result<Patient> =
        dbConnector.savePatient(patient, updateTimestamp)

    override suspend fun saveSpecies(species: List<Species>): Result<Unit> =
        staticDataConnector.saveSpecies(species)

    override suspend fun saveStreamDataHeader(header: StreamDataHeader): Result<StreamDataHeader> =
        dbConnector.saveStreamDataHeader(header)

    /**
     * Both the argument and the returned user may be null; the null is forwarded as is.
     */
    override suspend fun saveUser(user: OrganizationUser?): Result<OrganizationUser?> =
        dbConnector.saveUser(user)

    override suspend fun saveVeterinarian(veterinarian: Veterinarian, updateTimestamp: Boolean): Result<Veterinarian> =
        dbConnector.saveVeterinarian(veterinarian, updateTimestamp)

    override suspend fun synchronizeStreamDataHeader(header: StreamDataHeader): Result<StreamDataHeader> =
        dbConnector.synchronizeStreamDataHeader(header)

    /**
     * Unlike most calls here, this returns the delegate's list of Throwables instead of a Result,
     * so callers inspect the list rather than a failure.
     */
    override suspend fun synchronizeStreamDataHeaders(headers: List<StreamDataHeader>): List<Throwable> =
        dbConnector.synchronizeStreamDataHeaders(headers)

    /**
     * Returns a DatabaseSaveResult rather than a Result, with lastModified forwarded untouched.
     */
    override suspend fun <T : RecordDataElement> updateRecordData(
        recordId: UUID,
        type: RecordDataType,
        dataList: Collection<T>,
        lastModified: Long
    ): DatabaseSaveResult =
        dbConnector.updateRecordData(recordId, type, dataList, lastModified)

    override suspend fun updateDbVersion(type: DbVersionType, version: Int): Result<Unit> =
        staticDataConnector.updateDbVersion(type, version)

    /**
     * The stream file members from here forward to streamingController, which reports the base
     * folder and per-record stream folders.
     */
    override val baseFolder: File
        get() = streamingController.baseFolder

    override fun getStreamFolder(recordId: UUID, streamType: StreamDataType): File =
        streamingController.getStreamFolder(recordId, streamType)

    override suspend fun deleteStream(
        recordId: UUID,
        type: StreamDataType,
        streamId: StreamId
    ): Result<Unit> =
        streamingController.deleteStream(recordId, type, streamId)

    /**
     * Returns a nullable Long directly rather than a Result, so no failure is reported through
     * this call.
     */
    override fun getLastModifiedStreamOrNull(recordId: UUID): Long? =
        streamingController.getLastModifiedStreamOrNull(recordId)

    override suspend fun deleteStreams(recordId: UUID, type: StreamDataType): Result<Unit> =
        streamingController.deleteStreams(recordId, type)

    /**
     * The size is forwarded as an Int inside a Result.
     */
    override suspend fun getStreamSize(
        recordId: UUID,
        type: StreamDataType,
        streamId: StreamId
    ): Result<Int> =
        streamingController.getStreamSize(recordId, type, streamId)

    override suspend fun listStreamFiles(
        recordId: UUID,
        type: StreamDataType,
        streamId: StreamId
    ): Result<List<StreamFileInfo>> =
        streamingController.listStreamFiles(recordId, type, streamId)

    override suspend fun listStreams(
        recordId: UUID,
        type: StreamDataType
    ): Result<List<StreamId>> =
        streamingController.listStreams(recordId, type)

    /**
     * Readers come back wrapped in Result because opening can fail. Writers, except the
     * NIBP-for-DeltaPP one, are returned directly.
     */
    override fun capnoStreamReader(
        recordId: UUID,
        streamId: StreamId
    ): Result<CapnoStreamReader> =
        streamingController.capnoStreamReader(recordId, streamId)

    override fun capnoStreamWriter(
        header: CapnoStreamHeader,
        recordId: UUID,
        streamId: StreamId
    ): CapnoStreamWriter =
        streamingController.capnoStreamWriter(header, recordId, streamId)

    override fun ecgStreamReader(
        recordId: UUID,
        streamId: StreamId
    ): Result<EcgStreamReader> =
        streamingController.ecgStreamReader(recordId, streamId)

    override fun ecgStreamWriter(
        header: EcgStreamHeader,
        recordId: UUID,
        streamId: StreamId
    ): EcgStreamWriter =
        streamingController.ecgStreamWriter(header, recordId, streamId)

    override fun ecgPulseStreamReader(
        recordId: UUID,
        streamId: StreamId
    ): Result<EcgPulseStreamReader> =
        streamingController.ecgPulseStreamReader(recordId, streamId)

    override fun ecgPulseStreamWriter(
        header: EcgPulseStreamHeader,
        recordId: UUID,
        streamId: StreamId
    ): EcgPulseStreamWriter =
        streamingController.ecgPulseStreamWriter(header, recordId, streamId)

    override fun nibpStreamReader(
        recordId: UUID,
        streamId: StreamId
    ): Result<NibpStreamReader> =
        streamingController.nibpStreamReader(recordId, streamId)

    override fun nibpStreamWriter(
        header: NibpStreamHeader,
        recordId: UUID,
        streamId: StreamId
    ): NibpStreamWriter =
        streamingController.nibpStreamWriter(header, recordId, streamId)

    override fun nibpForDeltaPpStreamReader(
        recordId: UUID,
        streamId: StreamId
    ): Result<NibpForDeltaPpStreamReader> =
        streamingController.nibpForDeltaPpStreamReader(recordId, streamId)

    /**
     * This writer is declared to throw IOException for Java callers and may return null, unlike
     * the other writers.
     */
    @Throws(IOException::class)
    override fun nibpForDeltaPpStreamWriter(
        header: NibpForDeltaPpStreamHeader,
        recordId: UUID,
        streamId: StreamId
    ): NibpForDeltaPpStreamWriter? =
        streamingController.nibpForDeltaPpStreamWriter(header, recordId, streamId)

    /**
     * Each Flow is passed through as the delegate builds it; this class adds no operators.
     */
    override fun observeAnestheticRecords(): Flow<List<AnestheticRecordItem>> =
        dbConnector.observeAnestheticRecords()

    override fun observeEcgRecords(): Flow<List<EcgRecordItem>> =
        dbConnector.observeEcgRecords()

    override fun observeEstablishments(): Flow<List<Establishment>> =
        dbConnector.observeEstablishments()

    override fun observeNibpRecords(): Flow<List<NibpRecordItem>> =
        dbConnector.observeNibpRecords()

    override fun observeOwners(): Flow<List<Owner>> =
        dbConnector.observeOwners()

    override fun observePatients(): Flow<List<PatientItem>> =
        dbConnector.observePatients()

    override fun observeVeterinarians(): Flow<List<Veterinarian>> =
        dbConnector.observeVeterinarians()

    override suspend fun copyStream(
        recordId: UUID,
        type: StreamDataType,
        streamId: StreamId,
        destBaseFolder: File,
    ): Result<Unit> =
        streamingController.copyStream(recordId, type, streamId, destBaseFolder)

    override fun ppgFullStreamReader(
        recordId: UUID,
        streamId: StreamId
    ): Result<PpgFullStreamReader> =
        streamingController.ppgFullStreamReader(recordId, streamId)

    /**
     * The full PPG writer takes the same PpgStreamHeader type as ppgStreamWriter.
     */
    override fun ppgFullStreamWriter(
        header: PpgStreamHeader,
        recordId: UUID,
        streamId: StreamId
    ): PpgFullStreamWriter =
        streamingController.ppgFullStreamWriter(header, recordId, streamId)

    override fun ppgPulseStreamReader(
        recordId: UUID,
        streamId: StreamId
    ): Result<PpgPulseStreamReader> =
        streamingController.ppgPulseStreamReader(recordId, streamId)

    override fun ppgPulseStreamWriter(
        header: PpgPulseStreamHeader,
        recordId: UUID,
        streamId: StreamId
    ): PpgPulseStreamWriter =
        streamingController.ppgPulseStreamWriter(header, recordId, streamId)

    override fun ppgStreamReader(
        recordId: UUID,
        streamId: StreamId
    ): Result<PpgStreamReader> =
        streamingController.ppgStreamReader(recordId, streamId)

    override fun ppgStreamWriter(
        header: PpgStreamHeader,
        recordId: UUID,
        streamId: StreamId
    ): PpgStreamWriter =
        streamingController.ppgStreamWriter(header, recordId, streamId)

    override fun spo2StreamReader(
        recordId: UUID,
        streamId: StreamId
    ): Result<Spo2StreamReader> =
        streamingController.spo2StreamReader(recordId, streamId)

    override fun spo2StreamWriter(
        header: Spo2StreamHeader,
        recordId: UUID,
        streamId: StreamId
    ): Spo2StreamWriter =
        streamingController.spo2StreamWriter(header, recordId, streamId)

    override fun tempStreamReader(
        recordId: UUID,
        streamId: StreamId
    ): Result<TempStreamReader> =
        streamingController.tempStreamReader(recordId, streamId)

    override fun tempStreamWriter(
        header: TempStreamHeader,
        recordId: UUID,
        streamId: StreamId
    ): TempStreamWriter =
        streamingController.tempStreamWriter(header, recordId, streamId)

    /**
     * Rebuilds one NIBP measurement; the timestamp serves as both the stream id and the result
     * key. The stream is opened first, and a failure there ends the call as a failed Result. The
     * stored result is then loaded, giving null if it is missing or marked deleted; otherwise the
     * measurement is recomputed from the raw samples. A failure from loadNibpResult is rethrown by
     * getOrThrow and caught by the outer mapCatching. The reader stays open until the computation
     * ends, because all of it runs inside use.
     */
    override suspend fun loadNibpMeasurementOrNull(
        recordId: UUID,
        timestamp: Long,
        nibpCalculator: NibpCalculator
    ): Result<Success?> =
        nibpStreamReader(recordId, StreamId(timestamp)).mapCatching { opened -> opened.use { reader ->
            loadNibpResult(recordId, timestamp).mapCatching { resultElement ->
                resultElement?.takeUnless { it.deleted }?.let {
                    // The calculation moves to Dispatchers.Default, the pool for CPU-bound work.
                    // use is inline, so this suspend call can run inside it, and the reader is
                    // closed only after it finishes.
                    withContext(Dispatchers.Default) {
                        // Oscillometry data are computed from all raw samples together with the
                        // header's startDeflationIndex. A result that is not Success becomes null.
                        // A Success then gets a pulse rate if it lacks a valid one, and fresh
                        // scores.
                        val data = reader.let { r ->
                            nibpCalculator.calculateOscillometryData(r.readAll().asList(), r.header.startDeflationIndex)
                        }
                        (nibpCalculator.calculateResult(data, timestamp) as? Success)
                            ?.let { success -> withPulsePerMinute(success, nibpCalculator, data) }
                            ?.let { success -> withScores(success, nibpCalculator, data) }
                    }
                }
            }.getOrThrow() }
        }

    /**
     * Helpers kept in the companion so they can be used without an instance.
     */
    companion object {
        /**
         * Keeps classifications in the order of the given list, not the order of
         * drug.classificationIds. Example: ids [5, 2] against classifications with ids [1, 2, 3,
         * 5] give [2, 5]. An id with no match is dropped, and a classification listed twice is
         * added twice.
         */
        internal fun toSingleItem(
            drug: Drug,
            classifications: List<Drug.Classification>
        ): DrugItem.Single {
            val drugClassifications = mutableListOf<Drug.Classification>()

            for (classification in classifications) {
                if (drug.classificationIds.contains(classification.id)) {
                    drugClassifications.add(classification)
                }
            }

            return DrugItem.Single(drug = drug, classifications = drugClassifications)
        }

        // Recalculates the pulse rate from the oscillometry when the stored one is missing or negative.
        internal fun withPulsePerMinute(
            success: Success,
            calculator: NibpCalculator,
            data: NibpOscillometryData
        ): Success {
            // A null pulse counts as -1, so both null and negative bpm trigger recalculation,
            // while 0 is kept. Peaks are searched only in the trimmed window: with leftTrimIndex
            // 100 and rightTrimIndex 400, offset is 100 and length is 300. The peaks are then
            // turned into a rate using the calculator's sampling frequency.
            return if ((success.pulsePerMinute?.bpm ?: -1) < 0) {
                success.copy(
                    pulsePerMinute = calculator.pulseCalculator.calculatePulsePeaks(
                        oscillometryData = data.oscillometry,
                        offset = success.leftTrimIndex,
                        length = success.rightTrimIndex - success.leftTrimIndex
                    )
                        .pulsePerMinute(calculator.samplingFrequency)
                )
            } else {
                // A stored pulse of zero or more is returned unchanged.
                success
            }
        }

        /**
         * Scores are always recomputed, replacing any already present, and they use the whole
         * oscillometry data rather than the trimmed window.
         */
        internal fun withScores(
            success: Success,
            calculator: NibpCalculator,
            data: NibpOscillometryData
        ): Success = success.copy(scores = calculator.scoreCalculator.calculateScores(data))
    }
}
