package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

/**
 * Converte uma linha do cursor (id decodificado pelo adapter e valor da segunda coluna)
 * usando o mapeador informado.
 */
internal class VeterinarianSyncRowMapper<out RowType: Any>(
    private val mapper: (UUID, Long) -> RowType,
    private val queries: SynchronizableQueries
) : (SqlCursor) -> RowType {
    /**
     * Reads column 0 through the veterinarian adapter and column 1 with `!!`. A null there throws.
     */
    override fun invoke(cursor: SqlCursor): RowType {
        return mapper(
            queries.VeterinarianEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            cursor.getLong(1)!!,
        )
    }
}
