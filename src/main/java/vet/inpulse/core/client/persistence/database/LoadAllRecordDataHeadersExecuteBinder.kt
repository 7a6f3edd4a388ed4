package vet.inpulse.core.client.persistence.database

import w2.e_2

/**
 * Constructor takes the query first and the queries second, the reverse of most binders in this
 * package.
 */
internal class LoadAllRecordDataHeadersExecuteBinder(
    private val query: RecordDataQueries.LoadAllRecordDataHeadersQuery,
    private val queries: RecordDataQueries
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        // A null orgId is passed to the statement as null, and the adapter is never called. A
        // non-null orgId is encoded with the record table's adapter.
        statement.b(0, query.orgId?.let {
            queries.RecordEntityAdapter.orgIdAdapter.encode(it)
        })
    }
}
