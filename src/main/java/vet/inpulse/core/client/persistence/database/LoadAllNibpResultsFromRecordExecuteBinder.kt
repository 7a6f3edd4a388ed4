package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadAllNibpResultsFromRecordExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadAllNibpResultsFromRecordQuery
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        // Encoded with the NIBP result table's record id adapter.
        statement.b(
            0,
            queries.NibpResultEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
    }
}
