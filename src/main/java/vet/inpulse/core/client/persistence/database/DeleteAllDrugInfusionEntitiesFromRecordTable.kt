/*
 * Calls the supplied callback once, passing the DrugInfusionEntity table name; no value is
 * returned or kept.
 */
package vet.inpulse.core.client.persistence.database

/**
 * Emits the table affected by deleteAllDrugInfusionEntitiesFromRecord.
 */
private object DeleteAllDrugInfusionEntitiesFromRecordTable : ((String) -> Unit) -> Unit
{
    override fun invoke(emit: (table: String) -> Unit)
    {
        emit.invoke("DrugInfusionEntity")
    }
}
