package vet.inpulse.core.client.persistence.database

import java.util.UUID

import s2.b_2

import vet.inpulse.core.models.model.RecordType

data class RecordEntity(
    val id: UUID,
    val recordType: RecordType,
    val patientId: UUID?,
    val establishmentId: UUID?,
    val responsibleId: UUID?,
    val orgId: UUID?,
    val recordStart: Long,
    val deleted: Boolean,
    val lastModified: Long,
) {
    /**
     * Only the UUID and RecordType fields have adapters; Long and Boolean fields have none.
     * Nullable ids map nullable to nullable.
     */
    class Adapter(
        val idAdapter: b_2<UUID, String>,
        val recordTypeAdapter: b_2<RecordType, String>,
        val patientIdAdapter: b_2<UUID?, String?>,
        val establishmentIdAdapter: b_2<UUID?, String?>,
        val responsibleIdAdapter: b_2<UUID?, String?>,
        val orgIdAdapter: b_2<UUID?, String?>,
    )
}
