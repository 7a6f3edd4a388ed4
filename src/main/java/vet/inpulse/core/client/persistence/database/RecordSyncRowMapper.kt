package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

/**
 * Converte uma linha do cursor (id decodificado pelo adapter e valor da segunda coluna)
 * usando o mapeador informado.
 */
internal class RecordSyncRowMapper<out RowType: Any>(
    private val mapper: (UUID, Long) -> RowType,
    private val queries: SynchronizableQueries
) : (SqlCursor) -> RowType {
    /**
     * The record adapter decodes column 0. Column 1 being null throws instead of producing a row.
     */
    override fun invoke(cursor: SqlCursor): RowType {
        return mapper(
            queries.RecordEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            cursor.getLong(1)!!,
        )
    }
}
