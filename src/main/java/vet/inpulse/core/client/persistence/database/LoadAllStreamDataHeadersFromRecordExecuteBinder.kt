package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadAllStreamDataHeadersFromRecordExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadAllStreamDataHeadersFromRecordQuery
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        // Encoded with the stream data header table's record id adapter.
        statement.b(
            0,
            queries.StreamDataHeaderEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
    }
}
