/*
 * Returns column 0 of the row as a Long; a NULL throws via !!.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor


private object OwnerExistsMapper : Function1<SqlCursor, kotlin.Long> {
    override fun invoke(cursor: SqlCursor): kotlin.Long = cursor.getLong(0)!!
}
