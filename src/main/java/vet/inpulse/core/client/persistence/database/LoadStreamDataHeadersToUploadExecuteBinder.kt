package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadStreamDataHeadersToUploadExecuteBinder(
    private val query: RecordDataQueries.LoadStreamDataHeadersToUploadQuery,
    private val queries: RecordDataQueries
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        // orgId is optional here too, and a null value skips the adapter.
        statement.b(0, query.orgId?.let {
            queries.RecordEntityAdapter.orgIdAdapter.encode(it)
        })
    }
}
