package vet.inpulse.core.client.persistence.database

import java.util.UUID
import w2.d_2

/**
 * Converte uma linha do cursor (id decodificado pelo adapter e valor da segunda coluna)
 * usando o mapeador informado.
 */
internal class VeterinarianSyncRowMapper<out RowType: Any>(
    private val mapper: (UUID, Long) -> RowType,
    private val queries: SynchronizableQueries
) : (d_2) -> RowType {
    /**
     * Reads column 0 through the veterinarian adapter and column 1 with `!!`. A null there throws.
     */
    override fun invoke(cursor: d_2): RowType {
        val idAdapter = queries.VeterinarianEntityAdapter.idAdapter
        val rowCursor = cursor as x2.a_2
        return mapper(
            kotlin.collections.unsigned.a_2.v(rowCursor, 0, idAdapter),
            rowCursor.c(1)!!,
        )
    }
}
