package vet.inpulse.core.client.persistence.database

/**
 * Emits the table affected by deleteStreamDataHeaderFromRecord.
 */
private object DeleteStreamDataHeaderFromRecordTable : ((String) -> Unit) -> Unit
{
    override fun invoke(emit: (table: String) -> Unit)
    {
        // The name must match the table this delete writes to.
        emit.invoke("StreamDataHeaderEntity")
    }
}
