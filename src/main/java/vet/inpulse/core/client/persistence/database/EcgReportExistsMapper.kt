package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

/**
 * Lê o valor numérico da primeira coluna do cursor.
 */
internal object EcgReportExistsMapper : (SqlCursor) -> Long {
    /**
     * Throws when column 0 is null or the cursor isn't app.cash.sqldelight.db.SqlCursor, never returning zero.
     */
    override fun invoke(cursor: SqlCursor): Long =
        cursor.getLong(0)!!
}
