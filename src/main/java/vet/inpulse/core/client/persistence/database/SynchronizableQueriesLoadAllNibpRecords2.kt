/*
 * Maps the 17 decoded values of a record row to a NibpRecordView, keeping argument positions
 * identical to the constructor's. Its signature matches the mapper taken by the cursor reader, so
 * the two together turn cursor rows into views.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordType

internal object SynchronizableQueriesLoadAllNibpRecords2: (
  UUID,
  String?,
  String?,
  String?,
  String?,
  String?,
  String?,
  String?,
  Long?,
  RecordType,
  UUID?,
  UUID?,
  UUID?,
  UUID?,
  Long,
  Boolean,
  Long
) -> NibpRecordView {
  /**
   * Nothing is checked or converted here. Reordering parameters would silently swap same-typed
   * fields such as the seven String? text values.
   */
  override fun invoke(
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
  ): NibpRecordView = NibpRecordView(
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
        timestamp,
        synchronized,
        date
  )
}
