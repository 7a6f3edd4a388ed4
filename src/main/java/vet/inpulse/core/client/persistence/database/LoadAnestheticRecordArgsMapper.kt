/*
 * Turns a 32-value argument array into an AnestheticRecordView. The vararg invoke checks the count
 * and casts each slot to its column type. It then hands the values to the typed invoke, which
 * passes them to the constructor in the same order. Being a FunctionN lets this object stand in
 * for a function type with more parameters than the numbered Function0 to Function22 interfaces
 * cover.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import kotlin.jvm.functions.FunctionN

import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.RecordType
import vet.inpulse.core.models.model.Ventilation

internal object LoadAnestheticRecordArgsMapper : FunctionN<Any?> {
  /**
   * Reported to callers of the vararg form. It has to equal the size check below and the typed
   * parameter count, or callers would build arrays that invoke rejects.
   */
  override val arity: Int
    get() = 32

  public override fun invoke(vararg p1: Any?): Any? {
    // An array of any other length fails here with IllegalArgumentException before any cast runs.
    require(p1.size == 32) { "Expected 32 arguments" }
    // Slot i becomes parameter i. Slots 0, 24, 29, 30 and 31 are cast to non-null types, so a null
    // there throws. A value of the wrong class in any slot also throws, while the nullable slots
    // accept null.
    return invoke(p1[0] as UUID,
        p1[1] as kotlin.Long?, p1[2] as kotlin.String?, p1[3] as ASA?, p1[4] as UUID?, p1[5] as UUID?,
        p1[6] as kotlin.Int?, p1[7] as kotlin.Float?, p1[8] as kotlin.Int?, p1[9] as Hydration?,
        p1[10] as Pain?, p1[11] as kotlin.String?, p1[12] as kotlin.String?,
        p1[13] as kotlin.String?, p1[14] as kotlin.String?, p1[15] as kotlin.String?,
        p1[16] as kotlin.String?, p1[17] as kotlin.String?, p1[18] as kotlin.String?, p1[19] as
        kotlin.Int?, p1[20] as PatientState?, p1[21] as UUID?, p1[22] as kotlin.Float?, p1[23] as
        Ventilation?, p1[24] as RecordType, p1[25] as UUID?, p1[26] as UUID?, p1[27] as UUID?, p1[28]
        as UUID?, p1[29] as kotlin.Long, p1[30] as kotlin.Boolean, p1[31] as kotlin.Long)
  }

  /**
   * This typed entry point has the same 32 parameters, order and nullability as the mapper lambda
   * the cursor mappers accept, so it fits that slot directly. It yields one AnestheticRecordView
   * per call.
   */
  public operator fun invoke(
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
  ): AnestheticRecordView = AnestheticRecordView(id, connectorVersion, remark, asaClassification,
      auxiliary1Id, auxiliary2Id, cardiacFrequency, crt, hoursInFasting, hydrationLevel, painScale,
      gastrointestinalData, renalData, inputData, outputData, signalmentData, bodyConditionData,
      physicalExamationData, bloodExamationData, respiratoryFrequency, patientState, surgeonId,
      temperature, ventilation, recordType, patientId, establishmentId, responsibleId, orgId,
      syncFlag, flag, updatedAt)
}
