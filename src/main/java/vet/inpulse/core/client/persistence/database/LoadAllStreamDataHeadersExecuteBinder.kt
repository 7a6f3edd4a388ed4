package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadAllStreamDataHeadersExecuteBinder(
    private val query: RecordDataQueries.LoadAllStreamDataHeadersQuery,
    private val queries: RecordDataQueries
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        // Same null handling as the record data headers binder: orgId is encoded with the record
        // table's adapter only when it is non-null.
        statement.b(0, query.orgId?.let {
            queries.RecordEntityAdapter.orgIdAdapter.encode(it)
        })
    }
}
