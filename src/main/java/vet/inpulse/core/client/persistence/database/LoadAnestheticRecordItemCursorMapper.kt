/*
 * Maps the current row of a query that combines record and patient columns to the supplied mapper,
 * reading 26 columns by index. Record ids and type go through RecordEntityAdapter and patient
 * fields through PatientEntityAdapter. Timestamps and text are handed on as read. Column i is
 * always argument i of the mapper, so a change to the select means updating these indices and the
 * lambda's parameter order together.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import vet.inpulse.core.models.model.RecordType

import app.cash.sqldelight.db.SqlCursor

// Reads one row of the anesthetic record item query and passes its decoded columns to [mapper].
internal class LoadAnestheticRecordItemCursorMapper(
  private val mapper: (
    recordRowId: kotlin.String?,
    recordId: UUID,
    recordType: RecordType,
    recordConnectorVersion: kotlin.Long,
    recordEstablishmentId: UUID?,
    recordOrgId: UUID?,
    recordPatientId: UUID?,
    recordRemark: kotlin.String?,
    recordInputData: kotlin.String?,
    recordOutputData: kotlin.String?,
    patientOrgId: UUID?,
    patientSpeciesId: kotlin.Int?,
    patientBreedId: kotlin.Int?,
    insertedAt: kotlin.String?,
    indicatedAt: kotlin.String?,
    auxiliary1InsertedAt: kotlin.String?,
    auxiliary1AdministratedAt: kotlin.String?,
    auxiliary2InsertedAt: kotlin.String?,
    auxiliary2AdministratedAt: kotlin.String?,
    date: kotlin.String?,
    extraInfo: kotlin.String?,
    additionalInfo: kotlin.String?,
    arrival: kotlin.Long?,
    patientBirth: kotlin.Long?,
    recordUpdatedAt: kotlin.Long?,
    patientUpdatedAt: kotlin.Long?,
  ) -> Any?,
  private val queries: SynchronizableQueries,
) : (SqlCursor) -> Any? {
  public override fun invoke(cursor: SqlCursor): Any? {
    // Nullable and not decoded, unlike recordId in the next column.
    val recordRowId = cursor.getString(0)
    // recordId and recordType are mandatory: a null column throws at `!!`.
    val recordId = queries.RecordEntityAdapter.idAdapter.decode(cursor.getString(1)!!)
    val recordType = queries.RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(2)!!)
    // Forced with `!!`, so a NULL version throws here. The anesthetic record mappers read their
    // connectorVersion as nullable instead.
    val recordConnectorVersion = cursor.getLong(3)!!
    val recordEstablishmentId = cursor.getString(4)?.let(queries.RecordEntityAdapter.establishmentIdAdapter::decode)
    val recordOrgId = cursor.getString(5)?.let(queries.RecordEntityAdapter.orgIdAdapter::decode)
    // Decoded with PatientEntityAdapter's id adapter, even though it sits among the record
    // columns.
    val recordPatientId = cursor.getString(6)?.let(queries.PatientEntityAdapter.idAdapter::decode)
    val recordRemark = cursor.getString(7)
    val recordInputData = cursor.getString(8)
    val recordOutputData = cursor.getString(9)
    // Columns 10 to 12 are patient fields. Species and breed are stored as Long and come back as
    // Int through their adapters, or stay null.
    val patientOrgId = cursor.getString(10)?.let(queries.PatientEntityAdapter.orgIdAdapter::decode)
    val patientSpeciesId = cursor.getLong(11)?.let(queries.PatientEntityAdapter.speciesIdAdapter::decode)
    val patientBreedId = cursor.getLong(12)?.let(queries.PatientEntityAdapter.breedIdAdapter::decode)
    // Columns 13 to 21 are plain strings passed through unchanged, including date at 19.
    val insertedAt = cursor.getString(13)
    val indicatedAt = cursor.getString(14)
    val auxiliary1InsertedAt = cursor.getString(15)
    val auxiliary1AdministratedAt = cursor.getString(16)
    val auxiliary2InsertedAt = cursor.getString(17)
    val auxiliary2AdministratedAt = cursor.getString(18)
    val date = cursor.getString(19)
    val extraInfo = cursor.getString(20)
    val additionalInfo = cursor.getString(21)
    // Columns 22 to 25 are nullable Longs with no adapter, so the stored number reaches the mapper
    // as is.
    val arrival = cursor.getLong(22)
    val patientBirth = cursor.getLong(23)
    val recordUpdatedAt = cursor.getLong(24)
    val patientUpdatedAt = cursor.getLong(25)
    // One mapper call per row. Its result is typed only as Any?, so callers must know which lambda
    // they supplied.
    return mapper(recordRowId, recordId, recordType, recordConnectorVersion, recordEstablishmentId,
        recordOrgId, recordPatientId, recordRemark, recordInputData, recordOutputData,
        patientOrgId, patientSpeciesId, patientBreedId, insertedAt, indicatedAt,
        auxiliary1InsertedAt, auxiliary1AdministratedAt, auxiliary2InsertedAt,
        auxiliary2AdministratedAt, date, extraInfo, additionalInfo, arrival, patientBirth,
        recordUpdatedAt, patientUpdatedAt)
  }
}
