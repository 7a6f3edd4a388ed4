package vet.inpulse.core.client.persistence.database

/**
 * Emits the table affected by deleteAllMonitorEventsFromRecord.
 */
private object DeleteAllMonitorEventsFromRecordTable : ((String) -> Unit) -> Unit
{
    override fun invoke(emit: (table: String) -> Unit)
    {
        // The name must match the table that deleteAllMonitorEventsFromRecord deletes from.
        emit.invoke("MonitorEventEntity")
    }
}
