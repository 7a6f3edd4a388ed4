package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadFirstTimestampFromEventsExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadFirstTimestampFromEventsQuery
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        // Encoded with the monitor event adapter, the same one the load-all events query uses.
        statement.b(
            0,
            queries.MonitorEventEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
    }
}
