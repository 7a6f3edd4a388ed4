/*
 * Creates EstablishmentEntity instances from ten values, either untyped through Function10 or
 * typed through the operator.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import kotlin.jvm.functions.Function10

internal object EstablishmentEntityFactory :
        Function10<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, EstablishmentEntity> {
    /**
     * Casts each parameter by position; id, name and isDeleted must be non-null, and createdAt
     * accepts any Number but not null, so p8 must be present or the cast throws.
     */
    public override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
        p5: Any?,
        p6: Any?,
        p7: Any?,
        p8: Any?,
        p9: Any?,
        p10: Any?
    ): EstablishmentEntity = this(p1 as UUID, p2 as String, p3 as String?, p4 as String?, p5 as String?, p6 as String?,
            p7 as UUID?, (p8 as Number).toLong(), p9 as Boolean, p10 as String?)

    public operator fun invoke(
        id: UUID,
        name: String,
        address: String?,
        mail: String?,
        firstName: String?,
        lastName: String?,
        orgId: UUID?,
        createdAt: Long,
        isDeleted: Boolean,
        updatedAt: String?
    ) = EstablishmentEntity(id, name, address, mail, firstName, lastName, orgId, createdAt, isDeleted,
            updatedAt)
}
