package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

/**
 * Converte uma linha do cursor (id decodificado pelo adapter e valor da segunda coluna)
 * usando o mapeador informado.
 */
internal class PatientSyncRowMapper<out RowType: Any>(
    private val mapper: (UUID, Long) -> RowType,
    private val queries: SynchronizableQueries
) : (SqlCursor) -> RowType {
    /**
     * Column order is fixed: 0 is the id decoded by the patient adapter, and 1 is a non-null
     * value.
     */
    override fun invoke(cursor: SqlCursor): RowType {
        return mapper(
            queries.PatientEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            cursor.getLong(1)!!,
        )
    }
}
