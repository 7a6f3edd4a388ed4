/*
 * Invokes the callback once with StreamDataHeaderEntity; the object holds no state, so repeated
 * calls report the same name.
 */
package vet.inpulse.core.client.persistence.database

/**
 * Emits the table affected by deleteAllStreamDataHeadersFromRecord.
 */
private object DeleteAllStreamDataHeadersFromRecordTable : ((String) -> Unit) -> Unit
{
    override fun invoke(emit: (table: String) -> Unit)
    {
        emit.invoke("StreamDataHeaderEntity")
    }
}
