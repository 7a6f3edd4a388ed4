package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadStreamDataHeaderExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadStreamDataHeaderQuery
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        statement.b(
            0,
            queries.StreamDataHeaderEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
        // streamType is encoded with its adapter and passed at index 1.
        statement.a(
            1,
            queries.StreamDataHeaderEntityAdapter.streamTypeAdapter.encode(query.streamType)
        )
        // streamId is passed raw at index 2, after recordId and streamType.
        statement.b(
            2,
            query.streamId
        )
    }
}
