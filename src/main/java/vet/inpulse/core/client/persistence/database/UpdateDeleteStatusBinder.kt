package vet.inpulse.core.client.persistence.database

import java.util.UUID

import w2.e_2

class UpdateDeleteStatusBinder(
    private val deleted: Boolean,
    private val queries: RecordDataQueries,
    private val recordId: UUID,
    private val timestamp: Long,
) : (e_2) -> Unit {
    override fun invoke(execute: e_2) {
        execute.d(0, deleted)
        // The record id is encoded through the NIBP result adapter before binding, not passed as a
        // UUID.
        execute.b(1, queries.NibpResultEntityAdapter.recordIdAdapter.encode(recordId))
        execute.a(2, timestamp)
    }
}
