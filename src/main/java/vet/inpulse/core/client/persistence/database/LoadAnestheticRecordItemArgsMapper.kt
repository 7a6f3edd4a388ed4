/*
 * Builds an AnestheticRecordEntityItem from 26 positional values. The vararg invoke validates the
 * count and casts each slot. The typed invoke then passes the values to the constructor in the
 * same order. As a FunctionN it can serve where a 26-parameter function type is needed, beyond the
 * fixed-arity function interfaces.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import kotlin.jvm.functions.FunctionN

import vet.inpulse.core.models.model.RecordType

internal object LoadAnestheticRecordItemArgsMapper : FunctionN<Any?> {
  /**
   * Matches both the size check and the typed parameter count.
   */
  override val arity: Int
    get() = 26

  public override fun invoke(vararg p1: Any?): Any? {
    // A wrong count fails here before any slot is cast.
    require(p1.size == 26) { "Expected 26 arguments" }
    // Only slots 1, 2 and 3 are cast to non-null types, so a null there throws. Every other slot
    // accepts null.
    return invoke(p1[0] as kotlin.String?, p1[1] as UUID, p1[2] as RecordType, p1[3] as
        kotlin.Long, p1[4] as UUID?, p1[5] as UUID?, p1[6] as UUID?, p1[7] as kotlin.String?, p1[8] as
        kotlin.String?, p1[9] as kotlin.String?, p1[10] as UUID?, p1[11] as kotlin.Int?, p1[12] as
        kotlin.Int?, p1[13] as kotlin.String?, p1[14] as kotlin.String?, p1[15] as kotlin.String?,
        p1[16] as kotlin.String?, p1[17] as kotlin.String?, p1[18] as kotlin.String?, p1[19] as
        kotlin.String?, p1[20] as kotlin.String?, p1[21] as kotlin.String?, p1[22] as kotlin.Long?,
        p1[23] as kotlin.Long?, p1[24] as kotlin.Long?, p1[25] as kotlin.Long?)
  }

  /**
   * Types and order match the item cursor mapper's lambda position for position, though some names
   * differ. For example, slot 19 is text here but date there. Arguments bind by order, so only the
   * order and the types have to agree.
   */
  public operator fun invoke(
    rowId: kotlin.String?,
    id: UUID,
    type: RecordType,
    version: kotlin.Long,
    establishmentId: UUID?,
    orgId: UUID?,
    patientId: UUID?,
    remark: kotlin.String?,
    input: kotlin.String?,
    output: kotlin.String?,
    patientOrgId: UUID?,
    speciesId: kotlin.Int?,
    breedId: kotlin.Int?,
    insertedAt: kotlin.String?,
    indicatedAt: kotlin.String?,
    auxiliary1InsertedAt: kotlin.String?,
    auxiliary1AdministratedAt: kotlin.String?,
    auxiliary2InsertedAt: kotlin.String?,
    auxiliary2AdministratedAt: kotlin.String?,
    text: kotlin.String?,
    extraInfo: kotlin.String?,
    additionalInfo: kotlin.String?,
    date: kotlin.Long?,
    arrival: kotlin.Long?,
    birth: kotlin.Long?,
    updatedAt: kotlin.Long?,
  ): AnestheticRecordEntityItem = AnestheticRecordEntityItem(rowId, id, type, version, establishmentId,
      orgId, patientId, remark, input, output, patientOrgId, speciesId, breedId, insertedAt,
      indicatedAt, auxiliary1InsertedAt, auxiliary1AdministratedAt, auxiliary2InsertedAt,
      auxiliary2AdministratedAt, text, extraInfo, additionalInfo, date, arrival, birth, updatedAt)
}
