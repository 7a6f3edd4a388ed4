/*
 * Provides a typed 13-argument function that forwards its arguments unchanged and in order to the
 * EcgRecordView constructor. Its parameter types match the mapper expected by EcgRecordRowMapper,
 * so it can be passed there directly.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordType

internal object EcgRecordViewFactory :
    (
        UUID,
        String?,
        String?,
        String?,
        UUID?,
        RecordType,
        UUID?,
        UUID?,
        UUID?,
        UUID?,
        Long,
        Boolean,
        Long,
    ) -> EcgRecordView {
    override fun invoke(
        id: UUID,
        p2: String?,
        p3: String?,
        p4: String?,
        p5: UUID?,
        recordType: RecordType,
        p7: UUID?,
        p8: UUID?,
        p9: UUID?,
        p10: UUID?,
        p11: Long,
        p12: Boolean,
        p13: Long,
    ): EcgRecordView {
        // No conversion happens here, so all decoding must already be done by the row mapper.
        return EcgRecordView(id, p2, p3, p4, p5, recordType, p7, p8, p9, p10, p11, p12, p13)
    }
}
