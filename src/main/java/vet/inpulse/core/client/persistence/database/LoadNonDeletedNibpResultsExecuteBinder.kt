package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadNonDeletedNibpResultsExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadNonDeletedNibpResultsQuery
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        // The record id is the only argument, at index 0, encoded with the NIBP result adapter.
        statement.b(
            0,
            queries.NibpResultEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
    }
}
