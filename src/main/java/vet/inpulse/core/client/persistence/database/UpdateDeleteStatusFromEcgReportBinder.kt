package vet.inpulse.core.client.persistence.database

import w2.e_2

private class UpdateDeleteStatusFromEcgReportBinder(
    private val deleted: kotlin.Boolean,
    private val lastModified: kotlin.Long,
    private val queries: SynchronizableQueries,
    private val id: java.util.UUID,
) : Function1<e_2, kotlin.Unit> {
    /**
     * Binds deleted, lastModified and then the encoded id, at indices 0, 1 and 2 in that order.
     */
    override fun invoke(statement: e_2) {
        statement.d(0, deleted)
        statement.a(1, lastModified)
        statement.b(2, queries.EcgReportEntityAdapter.idAdapter.encode(id))
    }
}
