/*
 * Supplies a typed 16-argument function that forwards its arguments in order, without conversion,
 * to the PatientEntityItem constructor. Its parameter types line up with the mapper taken by
 * PatientRowMapper, so it can serve as that mapper. Only the first two parameters are non-null.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

internal object PatientEntityItemFactory :
    (
        UUID,
        String,
        String?,
        String?,
        UUID?,
        Int?,
        Int?,
        String?,
        String?,
        String?,
        String?,
        String?,
        String?,
        String?,
        String?,
        String?,
    ) -> PatientEntityItem {
    override fun invoke(
        patientId: UUID,
        patientName: String,
        p3: String?,
        p4: String?,
        p5: UUID?,
        p6: Int?,
        p7: Int?,
        p8: String?,
        p9: String?,
        p10: String?,
        p11: String?,
        p12: String?,
        p13: String?,
        p14: String?,
        p15: String?,
        p16: String?,
    ): PatientEntityItem {
        // Positional forwarding: swapping two same-typed parameters, such as p8 and p9, would
        // compile but put values into the wrong fields.
        return PatientEntityItem(patientId, patientName, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16)
    }
}
