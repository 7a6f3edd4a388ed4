/*
 * Decodes one SqlCursor row into the caller's mapper. It uses the same 32-column layout, adapters
 * and null rules as LoadAnestheticRecordCursorMapper. Columns 0 to 23 are read through
 * AnestheticRecordEntityAdapter, and 24 to 31 through RecordEntityAdapter or as raw values, each
 * at a fixed index. The object holds no state beyond the mapper and queries given at construction.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.RecordType
import vet.inpulse.core.models.model.Ventilation

import app.cash.sqldelight.db.SqlCursor

// Reads one row of the anesthetic records query and passes its decoded columns to [mapper].
internal class LoadAnestheticRecordsCursorMapper(
  private val mapper: (
    id: UUID,
    connectorVersion: kotlin.Long?,
    remark: kotlin.String?,
    asaClassification: ASA?,
    auxiliary1Id: UUID?,
    auxiliary2Id: UUID?,
    cardiacFrequency: kotlin.Int?,
    crt: kotlin.Float?,
    hoursInFasting: kotlin.Int?,
    hydrationLevel: Hydration?,
    painScale: Pain?,
    gastrointestinalData: kotlin.String?,
    renalData: kotlin.String?,
    inputData: kotlin.String?,
    outputData: kotlin.String?,
    signalmentData: kotlin.String?,
    bodyConditionData: kotlin.String?,
    physicalExamationData: kotlin.String?,
    bloodExamationData: kotlin.String?,
    respiratoryFrequency: kotlin.Int?,
    patientState: PatientState?,
    surgeonId: UUID?,
    temperature: kotlin.Float?,
    ventilation: Ventilation?,
    recordType: RecordType,
    patientId: UUID?,
    establishmentId: UUID?,
    responsibleId: UUID?,
    orgId: UUID?,
    syncFlag: kotlin.Long,
    flag: kotlin.Boolean,
    updatedAt: kotlin.Long,
  ) -> Any?,
  private val queries: SynchronizableQueries,
) : (SqlCursor) -> Any? {
  /**
   * A failing adapter or `!!` aborts the whole row. Nothing reaches the mapper until all 32
   * columns have been read.
   */
  public override fun invoke(cursor: SqlCursor): Any? {
    // id is mandatory: a null column throws at `!!` rather than passing null on.
    val id = queries.AnestheticRecordEntityAdapter.idAdapter.decode(cursor.getString(0)!!)
    // connectorVersion stays a raw Long? with no adapter.
    val connectorVersion = cursor.getLong(1)
    val remark = cursor.getString(2)
    // A NULL column short-circuits `?.let`, so decode never sees null. Otherwise the stored Long
    // becomes an ASA.
    val asaClassification = cursor.getLong(3)?.let(queries.AnestheticRecordEntityAdapter.asaClassificationAdapter::decode)
    val auxiliary1Id = cursor.getString(4)?.let(queries.AnestheticRecordEntityAdapter.auxiliary1IdAdapter::decode)
    val auxiliary2Id = cursor.getString(5)?.let(queries.AnestheticRecordEntityAdapter.auxiliary2IdAdapter::decode)
    // The Int-typed readings at 6, 8 and 19 are kept as Long in the row and turned into Int by
    // their adapters.
    val cardiacFrequency = cursor.getLong(6)?.let(queries.AnestheticRecordEntityAdapter.cardiacFrequencyAdapter::decode)
    // crt and temperature come back as Double? and reach the mapper as Float through their
    // adapters.
    val crt = cursor.getDouble(7)?.let(queries.AnestheticRecordEntityAdapter.crtAdapter::decode)
    val hoursInFasting = cursor.getLong(8)?.let(queries.AnestheticRecordEntityAdapter.hoursInFastingAdapter::decode)
    // Hydration, pain, state and ventilation are model types stored as Long and decoded by their
    // own adapters.
    val hydrationLevel = cursor.getLong(9)?.let(queries.AnestheticRecordEntityAdapter.hydrationLevelAdapter::decode)
    val painScale = cursor.getLong(10)?.let(queries.AnestheticRecordEntityAdapter.painScaleAdapter::decode)
    // Columns 11 to 18 are text passed straight through, so a NULL reaches the mapper as null.
    val gastrointestinalData = cursor.getString(11)
    val renalData = cursor.getString(12)
    val inputData = cursor.getString(13)
    val outputData = cursor.getString(14)
    val signalmentData = cursor.getString(15)
    val bodyConditionData = cursor.getString(16)
    val physicalExamationData = cursor.getString(17)
    val bloodExamationData = cursor.getString(18)
    val respiratoryFrequency = cursor.getLong(19)?.let(queries.AnestheticRecordEntityAdapter.respiratoryFrequencyAdapter::decode)
    // Held in state and handed over as the patientState argument by position.
    val state = cursor.getLong(20)?.let(queries.AnestheticRecordEntityAdapter.stateAdapter::decode)
    val surgeonId = cursor.getString(21)?.let(queries.AnestheticRecordEntityAdapter.surgeonIdAdapter::decode)
    val temperature = cursor.getDouble(22)?.let(queries.AnestheticRecordEntityAdapter.temperatureAdapter::decode)
    val ventilation = cursor.getLong(23)?.let(queries.AnestheticRecordEntityAdapter.ventilationAdapter::decode)
    // recordType is mandatory like id. Columns 24 to 31 use
    // RecordEntityAdapter rather than AnestheticRecordEntityAdapter.
    val recordType = queries.RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(24)!!)
    // The ids at 25 to 28 decode through RecordEntityAdapter, and a NULL leaves them null.
    val patientId = cursor.getString(25)?.let(queries.RecordEntityAdapter.patientIdAdapter::decode)
    val establishmentId = cursor.getString(26)?.let(queries.RecordEntityAdapter.establishmentIdAdapter::decode)
    val responsibleId = cursor.getString(27)?.let(queries.RecordEntityAdapter.responsibleIdAdapter::decode)
    val orgId = cursor.getString(28)?.let(queries.RecordEntityAdapter.orgIdAdapter::decode)
    // syncFlag, flag and updatedAt are required. A NULL in any of them throws NullPointerException
    // at `!!`.
    val syncFlag = cursor.getLong(29)!!
    val flag = cursor.getBoolean(30)!!
    val updatedAt = cursor.getLong(31)!!
    // The order here must track both the column indices above and the mapper's parameter list.
    // Same-typed neighbours, like the UUIDs at 25 to 28, would still compile if swapped but would
    // carry the wrong ids.
    return mapper(id, connectorVersion, remark, asaClassification, auxiliary1Id,
        auxiliary2Id, cardiacFrequency, crt, hoursInFasting, hydrationLevel, painScale,
        gastrointestinalData, renalData, inputData, outputData, signalmentData, bodyConditionData,
        physicalExamationData, bloodExamationData, respiratoryFrequency, state, surgeonId,
        temperature, ventilation, recordType, patientId, establishmentId, responsibleId, orgId,
        syncFlag, flag, updatedAt)
  }
}
