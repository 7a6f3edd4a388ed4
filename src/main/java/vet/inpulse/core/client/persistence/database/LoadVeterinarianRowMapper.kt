package vet.inpulse.core.client.persistence.database

import w2.d_2

import x2.a_2

/**
 * Hands columns 0 to 8 of one row, by position, to mapper; their order must match the query's
 * select list.
 */
private class LoadVeterinarianRowMapper<R : Any>(
    private val mapper: (
        id: java.util.UUID,
        name: kotlin.String,
        email: kotlin.String?,
        phone: kotlin.String?,
        speciality: kotlin.String?,
        orgId: java.util.UUID?,
        version: kotlin.Long,
        deleted: kotlin.Boolean,
        lastModified: kotlin.String?,
    ) -> R,
    private val queries: SynchronizableQueries,
) : Function1<d_2, R> {
    override fun invoke(cursor: d_2): R {
        val row = cursor as a_2
        // A null in column 0, 1, 6 or 7 throws; only the value 1 reads as deleted.
        return mapper(
            queries.VeterinarianEntityAdapter.idAdapter.decode(row.d(0)!!),
            row.d(1)!!,
            row.d(2),
            row.d(3),
            row.d(4),
            row.d(5)?.let { queries.VeterinarianEntityAdapter.orgIdAdapter.decode(it) },
            row.c(6)!!,
            // Booleans are stored as integer columns
            row.c(7)?.let { it.toInt() == 1 }!!,
            row.d(8),
        )
    }
}
