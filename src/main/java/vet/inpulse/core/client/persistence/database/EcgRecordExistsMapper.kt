package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

/**
 * Lê o valor numérico da primeira coluna do cursor.
 */
internal object EcgRecordExistsMapper : (SqlCursor) -> Long {
    /**
     * Fails on a cursor that isn't app.cash.sqldelight.db.SqlCursor or on a null column 0; there is no default.
     */
    override fun invoke(cursor: SqlCursor): Long =
        cursor.getLong(0)!!
}
