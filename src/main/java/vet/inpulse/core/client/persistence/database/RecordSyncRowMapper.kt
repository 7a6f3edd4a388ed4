package vet.inpulse.core.client.persistence.database

import java.util.UUID
import w2.d_2

/**
 * Converte uma linha do cursor (id decodificado pelo adapter e valor da segunda coluna)
 * usando o mapeador informado.
 */
internal class RecordSyncRowMapper<out RowType: Any>(
    private val mapper: (UUID, Long) -> RowType,
    private val queries: SynchronizableQueries
) : (d_2) -> RowType {
    /**
     * The record adapter decodes column 0. Column 1 being null throws instead of producing a row.
     */
    override fun invoke(cursor: d_2): RowType {
        val idAdapter = queries.RecordEntityAdapter.idAdapter
        val rowCursor = cursor as x2.a_2
        return mapper(
            kotlin.collections.unsigned.a_2.v(rowCursor, 0, idAdapter),
            rowCursor.c(1)!!,
        )
    }
}
