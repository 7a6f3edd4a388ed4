package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordType
import app.cash.sqldelight.db.SqlCursor

/**
 * Reads seventeen columns, 0 to 16, in select order. Columns 9 to 13 are decoded by
 * RecordEntityAdapter, not NibpRecordEntityAdapter.
 */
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
    public override fun invoke(cursor: SqlCursor): T {
    val idAdapter = queries.NibpRecordEntityAdapter.idAdapter
    val rowCursor = cursor
    val id = idAdapter.decode(rowCursor.getString(0)!!)
    val reportId = rowCursor.getString(1)
    val commentsFound = rowCursor.getString(2)
    val recommendationsFound = rowCursor.getString(3)
    val additionalComments = rowCursor.getString(4)
    val procedureType = rowCursor.getString(5)
    val anesthesiaType = rowCursor.getString(6)
    val additionalMonitoring = rowCursor.getString(7)
    // assistantId is passed to mapper as read, with no adapter, and may be null.
    val assistantId = rowCursor.getLong(8)
    val recordType = queries.RecordEntityAdapter.recordTypeAdapter.decode(rowCursor.getLong(9)!!)
    val patientId = rowCursor.getString(10)?.let { queries.RecordEntityAdapter.patientIdAdapter.decode(it) }
    val establishmentId = rowCursor.getString(11)?.let { queries.RecordEntityAdapter.establishmentIdAdapter.decode(it) }
    val responsibleId = rowCursor.getString(12)?.let { queries.RecordEntityAdapter.responsibleIdAdapter.decode(it) }
    val orgId = rowCursor.getString(13)?.let { queries.RecordEntityAdapter.orgIdAdapter.decode(it) }
    // timestamp is only checked for null at the !! in the mapper call, after columns 15 and 16
    // have been read.
    val timestamp = rowCursor.getLong(14)
    val synchronized = rowCursor.getBoolean(15)!!
    // date is required. A NULL in column 16 throws NullPointerException here.
    val date = rowCursor.getLong(16)!!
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
