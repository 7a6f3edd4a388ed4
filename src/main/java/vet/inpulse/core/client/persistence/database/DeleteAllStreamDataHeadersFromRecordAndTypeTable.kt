/*
 * Passes the single table name StreamDataHeaderEntity to the callback on each invoke, the same
 * table the record-only variant reports.
 */
package vet.inpulse.core.client.persistence.database

/**
 * Emits the table affected by deleteAllStreamDataHeadersFromRecordAndType.
 */
private object DeleteAllStreamDataHeadersFromRecordAndTypeTable : ((String) -> Unit) -> Unit
{
    override fun invoke(emit: (table: String) -> Unit)
    {
        emit.invoke("StreamDataHeaderEntity")
    }
}
