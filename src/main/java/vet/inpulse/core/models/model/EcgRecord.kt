/*
 * Mutable ECG exam record that adds reference code, drugs, comments and an optional requestor to
 * the identity, ownership, start-time and deletion fields it overrides from Record.
 */
package vet.inpulse.core.models.model

import java.util.UUID

data class EcgRecord(
    var refCode: String,
    var drugs: String,
    var comments: String,
    var requestorId: UUID?,

    override var id: UUID?,
    override var patientId: UUID?,
    override var establishmentId: UUID?,
    override var responsibleId: UUID?,
    override var recordStart: Long,

    override var deleted: Boolean,
    override var lastModified: Long
) : Record() {
    /**
     * Both type methods report ECG_RECORD: this one for the record category, the next for the
     * synchronization type.
     */
    override fun recordType() = RecordType.ECG_RECORD

    override fun type() = SynchronizableType.ECG_RECORD
}
