/*
 * Decodes one establishment row from a SqlCursor and passes its ten columns, in order, to the
 * supplied function.
 */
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
        // Columns 0, 1 and 8 are forced non-null, so a null id, name or flag throws; columns 0 and
        // 6 are decoded by the establishment adapters, column 6 only when present.
        return function(queries.EstablishmentEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
                cursor.getString(1)!!, cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getString(5), cursor.getString(6)?.let(queries.EstablishmentEntityAdapter.orgIdAdapter::decode),
                cursor.getLong(7), cursor.getBoolean(8)!!, cursor.getString(9))
    }
}
