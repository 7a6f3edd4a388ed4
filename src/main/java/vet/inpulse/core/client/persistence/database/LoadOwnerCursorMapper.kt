/*
 * Maps one query row to a caller-chosen R: ten owner columns are read by index and passed in that
 * order to the supplied mapper, with id, gender and orgId decoded through the OwnerEntityAdapter
 * held by queries.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.Gender
import app.cash.sqldelight.db.SqlCursor

internal class LoadOwnerCursorMapper<out R : Any>(
    private val mapper: (
        id: UUID,
        name: String,
        gender: Gender?,
        email: String?,
        phone: String?,
        address: String?,
        city: String?,
        orgId: UUID?,
        sync_version: Long,
        is_deleted: Boolean,
    ) -> R,
    private val queries: SynchronizableQueries,
) : (SqlCursor) -> R {
    /**
     * Throws NullPointerException if column 1 or column 8 is null.
     */
    override fun invoke(cursor: SqlCursor): R {
        // Columns 0, 1, 8 and 9 use !!; gender and orgId skip decoding when null and reach the
        // mapper as null.
        return mapper(
            queries.OwnerEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            cursor.getString(1)!!,
            cursor.getLong(2)?.let { queries.OwnerEntityAdapter.genderAdapter.decode(it) },
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7)?.let { queries.OwnerEntityAdapter.orgIdAdapter.decode(it) },
            cursor.getLong(8)!!,
            cursor.getBoolean(9)!!,
        )
    }
}
