/*
 * Reads one 17-column cursor row into a caller-chosen type T. The id is decoded with
 * NibpRecordEntityAdapter, while recordType, patientId, establishmentId, responsibleId and orgId
 * use the RecordEntityAdapter of the same SynchronizableQueries. Text columns pass through
 * unchanged, and every value goes to the mapper in column order.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordType
import app.cash.sqldelight.db.SqlCursor

internal class SynchronizableQueriesLoadAllNibpRecords1<out T : Any>(
  private val mapper: (
    id: UUID,
    reportId: String?,
    commentsFound: String?,
    recommendationsFound: String?,
    additionalComments: String?,
    procedureType: String?,
    anesthesiaType: String?,
    additionalMonitoring: String?,
    assistantId: Long?,
    recordType: RecordType,
    patientId: UUID?,
    establishmentId: UUID?,
    responsibleId: UUID?,
    orgId: UUID?,
    timestamp: Long,
    synchronized: Boolean,
    date: Long
  ) -> T,
  private val  queries: SynchronizableQueries
) : Function1<SqlCursor, T> {
    /**
     * Indexes 0, 9, 14, 15 and 16 are asserted non-null and throw NullPointerException on NULL.
     * Every other column may be NULL and reaches the mapper as null.
     */
    public override fun invoke(cursor: SqlCursor): T {
    val id = queries.NibpRecordEntityAdapter.idAdapter.decode(cursor.getString(0)!!)
    val reportId = cursor.getString(1)
    val commentsFound = cursor.getString(2)
    val recommendationsFound = cursor.getString(3)
    val additionalComments = cursor.getString(4)
    val procedureType = cursor.getString(5)
    val anesthesiaType = cursor.getString(6)
    val additionalMonitoring = cursor.getString(7)
    // assistantId is passed on without a non-null assertion, which matches the mapper's Long?
    // parameter.
    val assistantId = cursor.getLong(8)
    // The Long at column 9 is turned into a RecordType by recordTypeAdapter before it reaches the
    // mapper.
    val recordType = queries.RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(9)!!)
    // Each nullable UUID column is decoded only when present, so a NULL skips the adapter and the
    // adapter never receives null.
    val patientId = cursor.getString(10)?.let { queries.RecordEntityAdapter.patientIdAdapter.decode(it) }
    val establishmentId = cursor.getString(11)?.let { queries.RecordEntityAdapter.establishmentIdAdapter.decode(it) }
    val responsibleId = cursor.getString(12)?.let { queries.RecordEntityAdapter.responsibleIdAdapter.decode(it) }
    val orgId = cursor.getString(13)?.let { queries.RecordEntityAdapter.orgIdAdapter.decode(it) }
    val timestamp = cursor.getLong(14)
    val synchronized = cursor.getBoolean(15)!!
    val date = cursor.getLong(16)!!
    return mapper(
      id,
      reportId,
      commentsFound,
      recommendationsFound,
      additionalComments,
      procedureType,
      anesthesiaType,
      additionalMonitoring,
      assistantId,
      recordType,
      patientId,
      establishmentId,
      responsibleId,
      orgId,
      timestamp!!,
      synchronized,
      date
    )
  }
}
