package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadStreamDataHeadersFromRecordAndTypeExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadStreamDataHeadersFromRecordAndTypeQuery
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        statement.b(
            0,
            queries.StreamDataHeaderEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
        // Same first two arguments as the single stream header lookup, without the stream id.
        statement.a(
            1,
            queries.StreamDataHeaderEntityAdapter.streamTypeAdapter.encode(query.streamType)
        )
    }
}
