/*
 * Maps a single establishment row from a SqlCursor to the Function10 mapper's result. Columns 0 to
 * 9 are read in order, UUID columns go through the EstablishmentEntityAdapter decoders held by
 * queries, and text, timestamp and flag columns pass unchanged.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function10
import app.cash.sqldelight.db.SqlCursor

internal class EstablishmentsRowMapper(
    private val mapper: Function10<UUID, String, String?, String?, String?, String?, UUID?, Long, Boolean, String?,
            EstablishmentEntity>,
    private val queries: SynchronizableQueries,
) : Function1<SqlCursor, Any?> {
    public override fun invoke(cursor: SqlCursor): Any? {
        // The id column must hold text the adapter can decode; a NULL here fails at !! before
        // decoding.
        val id: UUID = queries.EstablishmentEntityAdapter.idAdapter.decode(cursor.getString(0)!!)
        val name: String = cursor.getString(1)!!
        val address: String? = cursor.getString(2)
        val phone: String? = cursor.getString(3)
        val email: String? = cursor.getString(4)
        val website: String? = cursor.getString(5)
        // A NULL column skips decoding and yields a null orgId.
        val orgId: UUID? = cursor.getString(6)?.let {
            queries.EstablishmentEntityAdapter.orgIdAdapter.decode(it)
        }
        // Columns 7 and 8 are required; a NULL in either throws at !!.
        val updatedAt: Long = cursor.getLong(7)!!
        val isActive: Boolean = cursor.getBoolean(8)!!
        val logoStoragePath: String? = cursor.getString(9)
        return mapper.invoke(id, name, address, phone, email, website, orgId, updatedAt,
                isActive, logoStoragePath)
    }
}
