package vet.inpulse.core.client.persistence.database

/**
 * Emits the table affected by deleteMonitorEvent.
 */
private object DeleteMonitorEventTable : ((String) -> Unit) -> Unit
{
    override fun invoke(emit: (table: String) -> Unit)
    {
        // A single event delete affects only the MonitorEventEntity table.
        emit.invoke("MonitorEventEntity")
    }
}
