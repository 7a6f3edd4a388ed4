/*
 * Reads one nine-column veterinarian row by position and decodes the id and org id from text with
 * VeterinarianEntityAdapter. It then passes all values in order to the injected mapper.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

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
    /**
     * Columns 0, 1, 6 and 7 are forced with `!!`, so a NULL id, name, updatedAt or deleted flag
     * throws. Professional id, phone, address, org id and sign may be null.
     */
    override fun invoke(cursor: SqlCursor): Any {
        return mapper(
            queries.VeterinarianEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            cursor.getString(1)!!,
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5)?.let { queries.VeterinarianEntityAdapter.orgIdAdapter.decode(it) },
            cursor.getLong(6)!!,
            cursor.getBoolean(7)!!,
            cursor.getString(8),
        )
    }
}
