package vet.inpulse.core.client.persistence.database

import java.util.UUID
import w2.d_2

/**
 * Converte uma linha do cursor (id decodificado pelo adapter e valor da segunda coluna)
 * usando o mapeador informado.
 */
internal class OwnerSyncRowMapper<out RowType: Any>(
    private val mapper: (UUID, Long) -> RowType,
    private val queries: SynchronizableQueries
) : (d_2) -> RowType {
    /**
     * The id in column 0 is decoded by the owner adapter. A null in column 1 throws rather than
     * mapping.
     */
    override fun invoke(cursor: d_2): RowType {
        val idAdapter = queries.OwnerEntityAdapter.idAdapter
        val rowCursor = cursor as x2.a_2
        return mapper(
            kotlin.collections.unsigned.a_2.v(rowCursor, 0, idAdapter),
            rowCursor.c(1)!!,
        )
    }
}
