package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.Gender
import app.cash.sqldelight.db.SqlCursor

internal class LoadOwnersCursorMapper<out R : Any>(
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
     * The cursor must be an app.cash.sqldelight.db.SqlCursor or the cast throws; a null in column 1 or column 8 throws
     * NullPointerException.
     */
    override fun invoke(cursor: SqlCursor): R {
        val rowCursor = cursor
        // Column 8 is read up front since it serves as sync_version and also goes into the column
        // 9 read.
        val syncVersion = rowCursor.getLong(8)
        return mapper(
            queries.OwnerEntityAdapter.idAdapter.decode(rowCursor.getString(0)!!) as UUID,
            rowCursor.getString(1)!!,
            rowCursor.getLong(2)?.let { queries.OwnerEntityAdapter.genderAdapter.decode(it) },
            rowCursor.getString(3),
            rowCursor.getString(4),
            rowCursor.getString(5),
            rowCursor.getString(6),
            rowCursor.getString(7)?.let { queries.OwnerEntityAdapter.orgIdAdapter.decode(it) },
            syncVersion!!,
            rowCursor.getBoolean(9)!!,
        )
    }
}
