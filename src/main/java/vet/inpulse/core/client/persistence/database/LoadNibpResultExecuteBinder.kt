package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadNibpResultExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadNibpResultQuery
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        statement.b(
            0,
            queries.NibpResultEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
        // The timestamp is passed unencoded at index 1 through a different setter than the record
        // id.
        statement.a(
            1,
            query.timestamp
        )
    }
}
