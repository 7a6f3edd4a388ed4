package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.Gender
import w2.d_2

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
) : (d_2) -> R {
    /**
     * The cursor must be an x2.a_2 or the cast throws; a null in column 1 or column 8 throws
     * NullPointerException.
     */
    override fun invoke(cursor: d_2): R {
        val rowCursor = cursor as x2.a_2
        // Column 8 is read up front since it serves as sync_version and also goes into the column
        // 9 read.
        val syncVersion = rowCursor.c(8)
        return mapper(
            kotlin.collections.unsigned.a_2.v(rowCursor, 0, queries.OwnerEntityAdapter.idAdapter) as UUID,
            rowCursor.d(1)!!,
            rowCursor.c(2)?.let { queries.OwnerEntityAdapter.genderAdapter.decode(it) },
            rowCursor.d(3),
            rowCursor.d(4),
            rowCursor.d(5),
            rowCursor.d(6),
            rowCursor.d(7)?.let { queries.OwnerEntityAdapter.orgIdAdapter.decode(it) },
            syncVersion!!,
            kotlin.collections.unsigned.a_2.t(syncVersion, rowCursor, 9),
        )
    }
}
