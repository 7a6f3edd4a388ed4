package vet.inpulse.core.client.persistence.database

import java.util.UUID
import w2.d_2

/**
 * Builds a VeterinarianEntity from nine columns, indexes 0..8, taken in the mapper's parameter
 * order.
 */
internal class VeterinarianRowMapper(
    private val mapper:
        (
            id: UUID,
            name: String,
            professionalId: String?,
            phone: String?,
            address: String?,
            orgId: UUID?,
            updatedAt: Long,
            deleted: Boolean,
            sign: String?,
        ) -> VeterinarianEntity,
    private val queries: SynchronizableQueries,
) : (d_2) -> Any? {
    override fun invoke(cursor: d_2): Any {
        val rowCursor = cursor as x2.a_2
        // Column 6 goes into a local because it is used twice. It is asserted non-null for
        // updatedAt and passed with index 7 for the deleted argument.
        val updatedAt = rowCursor.c(6)
        return mapper(
            kotlin.collections.unsigned.a_2.v(rowCursor, 0, queries.VeterinarianEntityAdapter.idAdapter),
            rowCursor.d(1)!!,
            rowCursor.d(2),
            rowCursor.d(3),
            rowCursor.d(4),
            rowCursor.d(5)?.let { queries.VeterinarianEntityAdapter.orgIdAdapter.decode(it) },
            updatedAt!!,
            kotlin.collections.unsigned.a_2.t(updatedAt, rowCursor, 7),
            rowCursor.d(8),
        )
    }
}
