package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

/**
 * Converte uma linha do cursor (id decodificado pelo adapter e valor da segunda coluna)
 * usando o mapeador informado.
 */
internal class OwnerSyncRowMapper<out RowType: Any>(
    private val mapper: (UUID, Long) -> RowType,
    private val queries: SynchronizableQueries
) : (SqlCursor) -> RowType {
    /**
     * The id in column 0 is decoded by the owner adapter. A null in column 1 throws rather than
     * mapping.
     */
    override fun invoke(cursor: SqlCursor): RowType {
        return mapper(
            queries.OwnerEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            cursor.getLong(1)!!,
        )
    }
}
