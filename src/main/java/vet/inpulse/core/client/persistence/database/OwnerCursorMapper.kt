/*
 * Decodes one owner row and passes its ten columns, in order, to the supplied function.
 */
package vet.inpulse.core.client.persistence.database

import kotlin.jvm.functions.Function10

import app.cash.sqldelight.db.SqlCursor


/**
 * Reads one row of the non-deleted owners query and hands its columns to [function].
 */
internal class OwnerCursorMapper(
    private val function: Function10<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>,
    private val queries: SynchronizableQueries
) : Function1<SqlCursor, Any?> {
    public override operator fun invoke(cursor: SqlCursor): Any? {
        // The id, name and deletion flag in columns 0, 1 and 9 are forced non-null and throw if
        // null; gender in column 2 and orgId in column 7 are decoded only when present.
        return function(queries.OwnerEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
                cursor.getString(1)!!, cursor.getLong(2)?.let(queries.OwnerEntityAdapter.genderAdapter::decode),
                cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                cursor.getString(7)?.let(queries.OwnerEntityAdapter.orgIdAdapter::decode), cursor.getLong(8),
                cursor.getBoolean(9)!!)
    }
}
