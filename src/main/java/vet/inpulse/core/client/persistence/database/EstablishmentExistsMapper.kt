package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

/**
 * Lê o valor numérico da primeira coluna do cursor.
 */
internal object EstablishmentExistsMapper : (SqlCursor) -> Long {
    /**
     * A cursor of another type or a null in column 0 throws instead of returning.
     */
    override fun invoke(cursor: SqlCursor): Long =
        cursor.getLong(0)!!
}
