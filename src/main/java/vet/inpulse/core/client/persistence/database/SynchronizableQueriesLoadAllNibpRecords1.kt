package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordType
import w2.d_2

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
) : Function1<d_2, T> {
    public override fun invoke(cursor: d_2): T {
    val idAdapter = queries.NibpRecordEntityAdapter.idAdapter
    val rowCursor = cursor as x2.a_2
    val id = kotlin.collections.unsigned.a_2.v(rowCursor, 0, idAdapter)
    val reportId = rowCursor.d(1)
    val commentsFound = rowCursor.d(2)
    val recommendationsFound = rowCursor.d(3)
    val additionalComments = rowCursor.d(4)
    val procedureType = rowCursor.d(5)
    val anesthesiaType = rowCursor.d(6)
    val additionalMonitoring = rowCursor.d(7)
    // assistantId is passed to mapper as read, with no adapter, and may be null.
    val assistantId = rowCursor.c(8)
    val recordType = kotlin.collections.unsigned.a_2.K(rowCursor, 9, queries.RecordEntityAdapter.recordTypeAdapter)
    val patientId = rowCursor.d(10)?.let { queries.RecordEntityAdapter.patientIdAdapter.decode(it) }
    val establishmentId = rowCursor.d(11)?.let { queries.RecordEntityAdapter.establishmentIdAdapter.decode(it) }
    val responsibleId = rowCursor.d(12)?.let { queries.RecordEntityAdapter.responsibleIdAdapter.decode(it) }
    val orgId = rowCursor.d(13)?.let { queries.RecordEntityAdapter.orgIdAdapter.decode(it) }
    // timestamp is only checked for null at the !! in the mapper call, after columns 15 and 16
    // have been read.
    val timestamp = rowCursor.c(14)
    val synchronized = kotlin.collections.unsigned.a_2.t(timestamp, rowCursor, 15)
    // date is required. A NULL in column 16 throws NullPointerException here.
    val date = rowCursor.c(16)!!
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
