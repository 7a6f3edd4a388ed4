/*
 * Builds a NibpRecordView from seventeen record column values, shaped as a function object so it
 * can be handed wherever a mapper of that signature is expected.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordType

internal object NibpRecordFactory : (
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
     * Values are forwarded by position; with seven String? parameters in a row, a reordered
     * constructor would still compile yet swap fields.
     */
    override fun invoke(
        id_: UUID,
        data: String?,
        tags: String?,
        note: String?,
        image: String?,
        title: String?,
        tempId: String?,
        parentId: String?,
        syncId: Long?,
        recordType: RecordType,
        patientId: UUID?,
        visitId: UUID?,
        attachedImageUrl: UUID?,
        templateId: UUID?,
        time: Long,
        isDeleted: Boolean,
        sync_version: Long
    ): NibpRecordView = NibpRecordView(id_, data, tags, note, image, title, tempId, parentId, syncId, recordType, patientId, visitId, attachedImageUrl, templateId, time, isDeleted, sync_version)
}
