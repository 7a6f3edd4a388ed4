package vet.inpulse.core.client.persistence.database

/**
 * Emits the table affected by deleteNibpResulEntityFromRecord.
 */
private object DeleteNibpResultEntityFromRecordTable : ((String) -> Unit) -> Unit
{
    override fun invoke(emit: (table: String) -> Unit)
    {
        // The name must match the table this delete writes to.
        emit.invoke("NibpResultEntity")
    }
}
