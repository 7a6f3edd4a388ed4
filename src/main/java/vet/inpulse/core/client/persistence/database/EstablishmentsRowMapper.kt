package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function10
import app.cash.sqldelight.db.SqlCursor

/**
 * Reads the same ten-column layout as EstablishmentRowMapper. The indices here must stay aligned
 * with the mapper's parameters, or values shift between fields.
 */
internal class EstablishmentsRowMapper(
    private val mapper: Function10<UUID, String, String?, String?, String?, String?, UUID?, Long, Boolean, String?,
            EstablishmentEntity>,
    private val queries: SynchronizableQueries,
) : Function1<SqlCursor, Any?> {
    public override fun invoke(cursor: SqlCursor): Any? {
        val row: SqlCursor = cursor as SqlCursor
        val id: UUID = queries.EstablishmentEntityAdapter.idAdapter.decode(row.getString(0)!!)
        val name: String = row.getString(1)!!
        val address: String? = row.getString(2)
        val phone: String? = row.getString(3)
        val email: String? = row.getString(4)
        val website: String? = row.getString(5)
        // The raw text is kept separately, so a NULL column skips decoding and yields a null
        // orgId.
        val orgIdText: String? = row.getString(6)
        val orgId: UUID? = orgIdText?.let {
            queries.EstablishmentEntityAdapter.orgIdAdapter.decode(it)
        }
        val updatedAt: Long = row.getLong(7)!!
        val isActive: Boolean = row.getBoolean(8)!!
        val logoStoragePath: String? = row.getString(9)
        return mapper.invoke(id, name, address, phone, email, website, orgId, updatedAt,
                isActive, logoStoragePath)
    }
}
