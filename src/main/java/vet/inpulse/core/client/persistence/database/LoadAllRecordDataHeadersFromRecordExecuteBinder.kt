package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadAllRecordDataHeadersFromRecordExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadAllRecordDataHeadersFromRecordQuery
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        // Encoded with the record data header table's record id adapter.
        statement.b(
            0,
            queries.RecordDataHeaderEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
    }
}
