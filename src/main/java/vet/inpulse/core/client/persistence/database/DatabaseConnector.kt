/*
 * Defines the client's persistence contract, scoped to a current organization that is exposed as a
 * StateFlow, so it always holds a value. Patients, owners, veterinarians, establishments and the
 * anesthetic, NIBP and ECG records each get observe, single and batch load, and save operations,
 * and some also get deletes. Child elements such as drug infusions, monitor events and NIBP
 * results are always addressed together with their parent record id. Most calls are suspend
 * functions returning kotlin.Result, so callers unwrap it to see success or failure.
 * updateRecordData and synchronizeStreamDataHeaders instead report outcomes through their own
 * return types.
 */
package vet.inpulse.core.client.persistence.database

import kotlin.Result
import kotlin.Unit
import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import vet.inpulse.core.client.persistence.domain.AnestheticRecordItem
import vet.inpulse.core.client.persistence.domain.EcgRecordItem
import vet.inpulse.core.client.persistence.domain.NibpRecordItem
import vet.inpulse.core.client.persistence.domain.PatientItem
import vet.inpulse.core.models.cloud.DatabaseSaveResult
import vet.inpulse.core.models.model.AnestheticRecord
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
import vet.inpulse.core.models.model.RecordDataType
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.model.SynchronizableType
import vet.inpulse.core.models.model.Veterinarian
import vet.inpulse.core.models.streams.StreamDataHeader

import java.util.UUID

interface DatabaseConnector {

    // current accessed organization

    fun getCurrentOrgId(): StateFlow<UUID>

    /**
     * fromOrg may be null, and no target id is passed, so the destination is fixed by the
     * connector's own current-organization state at call time.
     */
    suspend fun moveAllDataFromOneOrganizationToCurrent(
        fromOrg: UUID?
    ): Result<Unit>

    // user handling

    suspend fun saveUser(
        orgUser: OrganizationUser?
    ): Result<OrganizationUser?>

    /**
     * Looks a user up by a String account id rather than a UUID, and a successful Result may still
     * carry null.
     */
    suspend fun loadUserByAccountIdOrNull(
        accountId: String
    ): Result<OrganizationUser?>

    // organization handling

    suspend fun changeOrganization(
        newOrgId: UUID?
    ): Result<Unit>

    // patient handling

    fun observePatients(): Flow<List<PatientItem>>

    /**
     * A successful Result may hold null, so callers must handle both failure and an empty success.
     */
    suspend fun loadPatient(
        id: UUID
    ): Result<Patient?>

    /**
     * Takes and returns a Collection, so results have no positional link to the requested ids;
     * match them by their own ids.
     */
    suspend fun loadPatients(
        ids: Collection<UUID>
    ): Result<Collection<Patient>>

    /**
     * Returns the PatientItem type that observePatients emits, as opposed to the full Patient that
     * loadPatient returns.
     */
    suspend fun loadPatientItem(
        patientId: UUID
    ): Result<PatientItem?>

    /**
     * updateTimestamp defaults to true, so callers must pass false explicitly to skip it; the
     * saved Patient comes back inside the Result.
     */
    suspend fun savePatient(
        patientItem: Patient,
        updateTimestamp: Boolean = true
    ): Result<Patient>

    suspend fun deletePatient(
        patientId: UUID
    ): Result<Unit>

    // anesthetic records handling

    fun observeAnestheticRecords(): Flow<List<AnestheticRecordItem>>

    suspend fun loadAnestheticRecord(
        id: UUID
    ): Result<AnestheticRecord?>

    suspend fun loadAnestheticRecords(
        ids: Collection<UUID>
    ): Result<Collection<AnestheticRecord>>

    suspend fun loadAnestheticRecordItem(
        id: UUID
    ): Result<AnestheticRecordItem?>

    suspend fun saveAnestheticRecord(
        anestheticRecord: AnestheticRecord,
        updateTimestamp: Boolean = true
    ): Result<AnestheticRecord>

    suspend fun loadDrugInfusions(
        anestheticId: UUID
    ): Result<List<DrugInfusionElement>>

    /**
     * Each drug infusion is written under an anesthetic record id, and deletion also needs both
     * ids, so an infusion id alone is never enough to address it.
     */
    suspend fun saveDrugInfusion(
        drugInfusion: DrugInfusionElement,
        anestheticId: UUID
    ): Result<Unit>

    suspend fun deleteDrugInfusion(
        drugInfusionId: UUID,
        anestheticId: UUID,
    ): Result<Unit>

    // Monitor events

    suspend fun loadMonitorEvents(
        anestheticId: UUID
    ): Result<List<MonitorEventElement>>

    suspend fun saveMonitorEvent(
        monitorEvent: MonitorEventElement,
        anestheticId: UUID
    ): Result<Unit>

    suspend fun deleteMonitorEvent(
        monitorEventId: UUID,
        anestheticId: UUID,
    ): Result<Unit>

    // Nibp records handling

    fun observeNibpRecords(): Flow<List<NibpRecordItem>>

    suspend fun loadNibpRecord(
        id: UUID
    ): Result<NibpRecord?>

    suspend fun loadNibpRecords(
        ids: Collection<UUID>
    ): Result<Collection<NibpRecord>>

    suspend fun loadNibpRecordItem(
        id: UUID
    ): Result<NibpRecordItem?>

    suspend fun saveNibpRecord(
        nibpRecord: NibpRecord,
        updateTimestamp: Boolean = true
    ): Result<NibpRecord>

    suspend fun loadNibpResults(
        nibpRecordId: UUID
    ): Result<List<NibpResultElement>>

    /**
     * A single NIBP result is addressed by its record id plus a Long time, not by an id of its
     * own.
     */
    suspend fun loadNibpResult(
        nibpRecordId: UUID,
        time: Long
    ): Result<NibpResultElement?>

    /**
     * The record id parameter is named dataRecordId here, unlike nibpRecordId in the other result
     * calls.
     */
    suspend fun saveNibpResult(
        nibpResult: NibpResultElement,
        dataRecordId: UUID
    ): Result<Unit>

    /**
     * Parameters run time first and then record id, the reverse of loadNibpResult, so use named
     * arguments to avoid swapping them.
     */
    suspend fun deleteNibpResult(
        time: Long,
        nibpRecordId: UUID,
    ): Result<Unit>

    // Ecg records handling

    fun observeEcgRecords(): Flow<List<EcgRecordItem>>

    suspend fun loadEcgRecord(
        id: UUID
    ): Result<EcgRecord?>

    suspend fun loadEcgRecords(
        ids: Collection<UUID>
    ): Result<Collection<EcgRecord>>

    suspend fun loadEcgRecordItem(
        id: UUID
    ): Result<EcgRecordItem?>

    suspend fun saveEcgRecord(
        ecgRecord: EcgRecord,
        updateTimestamp: Boolean = true
    ): Result<EcgRecord>

    // Ecg reports handling

    suspend fun loadEcgReportsFromRecord(
        ecgRecordId: UUID
    ): Result<List<EcgReport>>

    suspend fun loadEcgReports(
        ids: Collection<UUID>
    ): Result<Collection<EcgReport>>

    suspend fun saveEcgReport(
        ecgReport: EcgReport,
        updateTimestamp: Boolean = true
    ): Result<EcgReport>

    // record data handling

    suspend fun loadAllRecordDataHeaders(): Result<List<RecordDataHeader>>

    /**
     * Unlike calculateFirstRecordDataTimeOrNull, the Long here is non-null, so a successful Result
     * always carries a value.
     */
    suspend fun loadRecordStart(
        recordId: UUID
    ): Result<Long>

    /**
     * dataClass supplies at runtime the element subtype that type erasure would otherwise hide for
     * the given RecordDataType.
     */
    suspend fun <T: RecordDataElement> loadAllRecordData(
        dataType: RecordDataType,
        recordId: UUID,
        dataClass: KClass<out T>
    ): Result<List<T>>

    /**
     * Returns DatabaseSaveResult directly rather than a Result, so callers inspect that type
     * instead of unwrapping. lastModified is passed separately from the items.
     */
    suspend fun <T: RecordDataElement> updateRecordData(
        recordId: UUID,
        dataType: RecordDataType,
        items: Collection<T>,
        lastModified: Long
    ): DatabaseSaveResult

    // organization configuration handling

    suspend fun loadOrgConfigurationOrNull(
        configuration: OrgConfiguration
    ): Result<String?>

    suspend fun saveOrgConfiguration(
        configuration: OrgConfiguration,
        configValue: String
    ): Result<Unit>

    /**
     * Batch form of saveOrgConfiguration, taking a map from each OrgConfiguration key to its
     * String value.
     */
    suspend fun saveOrgConfigurations(
        userConfigurations: Map<OrgConfiguration, String>
    ): Result<Unit>

    // owner handling

    fun observeOwners(): Flow<List<Owner>>

    suspend fun loadOwner(
        ownerId: UUID
    ): Result<Owner?>

    suspend fun loadOwners(
        ids: Collection<UUID>
    ): Result<Collection<Owner>>

    suspend fun saveOwner(ownerItem: Owner, updateTimestamp: Boolean = true): Result<Owner>

    suspend fun deleteOwner(
        ownerId: UUID
    ): Result<Unit>

    // veterinarian handling

    fun observeVeterinarians(): Flow<List<Veterinarian>>

    suspend fun loadVeterinarian(
        veterinarianId: UUID
    ): Result<Veterinarian?>

    suspend fun loadVeterinarians(
        ids: Collection<UUID>
    ): Result<Collection<Veterinarian>>

    suspend fun saveVeterinarian(
        veterinarianItem: Veterinarian,
        updateTimestamp: Boolean = true
    ): Result<Veterinarian>

    suspend fun deleteVeterinarian(
        veterinarianId: UUID
    ): Result<Unit>

    // Establishment handling

    fun observeEstablishments(): Flow<List<Establishment>>

    suspend fun loadEstablishment(
        id: UUID
    ): Result<Establishment?>

    suspend fun loadEstablishments(
        ids: Collection<UUID>
    ): Result<Collection<Establishment>>

    suspend fun saveEstablishment(
        establishment: Establishment,
        updateTimestamp: Boolean = true
    ): Result<Establishment>

    suspend fun deleteEstablishment(
        establishmentId: UUID
    ): Result<Unit>

    // Synchronization handling

    suspend fun loadSynchronizableElementsSyncMap(
        elementType: SynchronizableType
    ): Result<Map<UUID, Long>>

    // record handling

    suspend fun deleteRecord(
        recordId: UUID
    ): Result<Unit>

    suspend fun doesRecordHasAnyData(recordId: UUID): Result<Boolean>

    /**
     * Returns a Long? inside a Result, so a success holding null is distinct from a failure, and
     * callers must check both.
     */
    suspend fun calculateFirstRecordDataTimeOrNull(recordId: UUID): Result<Long?>


    // stream headers

    suspend fun saveStreamDataHeader(
        streamDataHeader: StreamDataHeader
    ): Result<StreamDataHeader>

    suspend fun listAllStreamDataHeaders(): Result<List<StreamDataHeader>>

    suspend fun listStreamDataHeadersFromRecordAndType(
        recordId: UUID,
        streamDataType: StreamDataType
    ): Result<List<StreamDataHeader>>

    suspend fun listStreamDataHeadersFromRecord(
        recordId: UUID
    ): Result<List<StreamDataHeader>>

    suspend fun listStreamDataHeadersToUpload(): Result<List<StreamDataHeader>>

    /**
     * A stream header is addressed by the triple of record id, stream type and String stream id,
     * and the lookup may succeed with null.
     */
    suspend fun loadStreamDataHeader(
        recordId: UUID,
        streamDataType: StreamDataType,
        streamId: String
    ): Result<StreamDataHeader?>

    suspend fun synchronizeStreamDataHeader(
        streamDataHeader: StreamDataHeader
    ): Result<StreamDataHeader>

    /**
     * Unlike the single-header form, this returns a plain List of Throwable rather than a Result,
     * so callers check that list instead of unwrapping per header.
     */
    suspend fun synchronizeStreamDataHeaders(
        streamDataHeaders: List<StreamDataHeader>
    ): List<Throwable>

    suspend fun deleteStreamDataHeader(
        streamDataHeader: StreamDataHeader
    ): Result<Unit>

    /**
     * streamDataType defaults to null, so a call with only recordId is valid.
     */
    suspend fun deleteStreamDataHeaders(
        recordId: UUID,
        streamDataType: StreamDataType? = null
    ): Result<Unit>
}
