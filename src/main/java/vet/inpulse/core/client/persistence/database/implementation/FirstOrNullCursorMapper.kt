package vet.inpulse.core.client.persistence.database.implementation

import app.cash.sqldelight.db.QueryResult

import query.ListenableDatabase

import cursor.SqlCursor
import cursor.ValueResult

import rows.RowCursor

private class FirstOrNullCursorMapper(
    private val listenable: ListenableDatabase,
) : (SqlCursor) -> QueryResult<Any?> {
    override fun invoke(cursor: SqlCursor): QueryResult<Any?> {
        return ValueResult(
            if ((cursor as RowCursor).next().value as Boolean) {
                listenable.mapper(cursor)
            }

            else {
                null
            }
        )
    }
}
