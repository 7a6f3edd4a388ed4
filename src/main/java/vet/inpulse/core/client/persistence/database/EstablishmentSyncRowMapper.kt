package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

/**
 * Converte uma linha do cursor (id decodificado pelo adapter e valor da segunda coluna)
 * usando o mapeador informado.
 */
internal class EstablishmentSyncRowMapper<out RowType: Any>(
    private val mapper: (UUID, Long) -> RowType,
    private val queries: SynchronizableQueries
) : (SqlCursor) -> RowType {
    /**
     * Column 0 must hold the id, which the establishment adapter decodes. Column 1 must be
     * non-null, or `!!` throws.
     */
    override fun invoke(cursor: SqlCursor): RowType {
        return mapper(
            queries.EstablishmentEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            cursor.getLong(1)!!,
        )
    }
}
