/*
 * Converts one ten-column SqlCursor row into the value returned by the injected Function10. The
 * queries object's establishment adapters decode the id and optional orgId text to UUID, the other
 * columns are read directly by index, and everything is passed on in column order.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function10
import app.cash.sqldelight.db.SqlCursor

internal class EstablishmentRowMapper(
    private val mapper: Function10<UUID, String, String?, String?, String?, String?, UUID?, Long, Boolean, String?, EstablishmentEntity>,
    private val queries: SynchronizableQueries,
) : Function1<SqlCursor, Any?> {
    public override fun invoke(cursor: SqlCursor): Any? {
        val id: UUID = queries.EstablishmentEntityAdapter.idAdapter.decode(cursor.getString(0)!!)
        val name: String = cursor.getString(1)!!
        val address: String? = cursor.getString(2)
        val phone: String? = cursor.getString(3)
        val email: String? = cursor.getString(4)
        val website: String? = cursor.getString(5)
        val orgId: UUID? = cursor.getString(6)?.let {
            queries.EstablishmentEntityAdapter.orgIdAdapter.decode(it)
        }
        val updatedAt: Long = cursor.getLong(7)!!
        // Name, id, updatedAt and this flag must all be non-null, since !! throws on NULL.
        val isActive: Boolean = cursor.getBoolean(8)!!
        val logoStoragePath: String? = cursor.getString(9)
        return mapper.invoke(id, name, address, phone, email, website, orgId, updatedAt,
                isActive, logoStoragePath)
    }
}
