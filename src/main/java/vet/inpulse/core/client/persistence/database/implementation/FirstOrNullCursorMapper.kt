/*
 * A cursor mapper that reads at most one row. If the cursor has a first row, the query's own
 * mapper converts it; otherwise the result is null.
 */
package vet.inpulse.core.client.persistence.database.implementation

import app.cash.sqldelight.db.QueryResult

import app.cash.sqldelight.Query

import app.cash.sqldelight.db.SqlCursor


private class FirstOrNullCursorMapper(
    private val listenable: Query<*>,
) : (SqlCursor) -> QueryResult<Any?> {
    override fun invoke(cursor: SqlCursor): QueryResult<Any?> {
        return QueryResult.Value(
            if (cursor.next().value) {
                listenable.mapper(cursor)
            }

            else {
                null
            }
        )
    }
}
