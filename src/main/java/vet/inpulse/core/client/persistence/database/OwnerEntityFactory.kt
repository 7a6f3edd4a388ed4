/*
 * Creates OwnerEntity instances from ten values, either untyped through Function10 or typed
 * through the operator, which forwards them to the constructor unchanged.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import kotlin.jvm.functions.Function10

import vet.inpulse.core.models.model.Gender

internal object OwnerEntityFactory :
        Function10<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, OwnerEntity> {
    /**
     * Casts by position: id, name and isDeleted must be non-null, gender must be a Gender or null,
     * and createdAt at p9 may be any non-null Number, converted with toLong.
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
    ): OwnerEntity = this(p1 as UUID, p2 as String, p3 as Gender?, p4 as String?, p5 as String?, p6 as String?,
            p7 as String?, p8 as UUID?, (p9 as Number).toLong(), p10 as Boolean)

    public operator fun invoke(
        id: UUID,
        name: String,
        gender: Gender?,
        email1: String?,
        email2: String?,
        phone1: String?,
        phone2: String?,
        orgId: UUID?,
        createdAt: Long,
        isDeleted: Boolean
    ) = OwnerEntity(id, name, gender, email1, email2, phone1, phone2, orgId, createdAt, isDeleted)
}
