package vet.inpulse.core.client.persistence.database

/**
 * Emits the table affected by deleteAllNibpResulEntitiesFromRecord.
 */
private object DeleteAllNibpResultEntitiesFromRecordTable : ((String) -> Unit) -> Unit
{
    override fun invoke(emit: (table: String) -> Unit)
    {
        // Only NibpResultEntity rows are removed, so exactly one name is emitted.
        emit.invoke("NibpResultEntity")
    }
}
