package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadAllMonitorEventsFromRecordExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadAllMonitorEventsFromRecordQuery
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        // Encoded with the monitor event table's own record id adapter, not a shared one.
        statement.b(
            0,
            queries.MonitorEventEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
    }
}
