package vet.inpulse.core.client.persistence.database

import java.util.UUID
import w2.d_2

/**
 * Converte uma linha do cursor (id decodificado pelo adapter e valor da segunda coluna)
 * usando o mapeador informado.
 */
internal class PatientSyncRowMapper<out RowType: Any>(
    private val mapper: (UUID, Long) -> RowType,
    private val queries: SynchronizableQueries
) : (d_2) -> RowType {
    /**
     * Column order is fixed: 0 is the id decoded by the patient adapter, and 1 is a non-null
     * value.
     */
    override fun invoke(cursor: d_2): RowType {
        val idAdapter = queries.PatientEntityAdapter.idAdapter
        val rowCursor = cursor as x2.a_2
        return mapper(
            kotlin.collections.unsigned.a_2.v(rowCursor, 0, idAdapter),
            rowCursor.c(1)!!,
        )
    }
}
