package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadRecordDataHeadersFromRecordAndTypeExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadRecordDataHeadersFromRecordAndTypeQuery
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        statement.b(
            0,
            queries.RecordDataHeaderEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
        // recordDataType goes through its own adapter before it is passed through setter a at
        // index 1.
        statement.a(
            1,
            queries.RecordDataHeaderEntityAdapter.recordDataTypeAdapter.encode(query.recordDataType)
        )
    }
}
