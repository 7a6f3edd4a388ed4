package vet.inpulse.core.client.persistence.database

import kotlin.jvm.functions.Function10

import app.cash.sqldelight.db.SqlCursor


/**
 * Reads one row of the non-deleted establishments query and hands its columns to [function].
 */
internal class EstablishmentCursorMapper(
    private val function: Function10<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>,
    private val queries: SynchronizableQueries
) : Function1<SqlCursor, Any?> {
    public override operator fun invoke(cursor: SqlCursor): Any? {
        val row: SqlCursor = cursor as SqlCursor
        // Read once, because it is both passed on as createdAt and handed to a_2.t with column 8.
        val createdAt = row.getLong(7)
        // A null name in column 1 throws. The argument order must match
        // EstablishmentEntityFactory.
        return function(queries.EstablishmentEntityAdapter.idAdapter.decode(row.getString(0)!!),
                row.getString(1)!!, row.getString(2), row.getString(3),
                row.getString(4), row.getString(5), row.getString(6)?.let(queries.EstablishmentEntityAdapter.orgIdAdapter::decode),
                createdAt, row.getBoolean(8)!!, row.getString(9))
    }
}
