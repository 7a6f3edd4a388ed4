package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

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
) : (SqlCursor) -> Any? {
    override fun invoke(cursor: SqlCursor): Any {
        val rowCursor = cursor
        // Column 6 goes into a local because it is used twice. It is asserted non-null for
        // updatedAt and passed with index 7 for the deleted argument.
        val updatedAt = rowCursor.getLong(6)
        return mapper(
            queries.VeterinarianEntityAdapter.idAdapter.decode(rowCursor.getString(0)!!),
            rowCursor.getString(1)!!,
            rowCursor.getString(2),
            rowCursor.getString(3),
            rowCursor.getString(4),
            rowCursor.getString(5)?.let { queries.VeterinarianEntityAdapter.orgIdAdapter.decode(it) },
            updatedAt!!,
            rowCursor.getBoolean(7)!!,
            rowCursor.getString(8),
        )
    }
}
