/*
 * Reads one veterinarian row from a cursor by column position and hands the decoded values to a
 * caller-supplied mapper, so the same reading can produce any non-null result type R.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor


private class LoadVeterinarianRowMapper<R : Any>(
    private val mapper: (
        id: java.util.UUID,
        name: kotlin.String,
        email: kotlin.String?,
        phone: kotlin.String?,
        speciality: kotlin.String?,
        orgId: java.util.UUID?,
        version: kotlin.Long,
        deleted: kotlin.Boolean,
        lastModified: kotlin.String?,
    ) -> R,
    private val queries: SynchronizableQueries,
) : Function1<SqlCursor, R> {
    override fun invoke(cursor: SqlCursor): R {
        // Columns 0, 1, 6 and 7 are forced non-null with !!, so a NULL there throws. The id and
        // orgId strings are decoded by the adapters in queries. Column 7 is true only when it
        // equals 1, so 0 or 2 gives false.
        return mapper(
            queries.VeterinarianEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            cursor.getString(1)!!,
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5)?.let { queries.VeterinarianEntityAdapter.orgIdAdapter.decode(it) },
            cursor.getLong(6)!!,
            // Booleans are stored as integer columns
            cursor.getLong(7)?.let { it.toInt() == 1 }!!,
            cursor.getString(8),
        )
    }
}
