package vet.inpulse.core.client.persistence.database

/**
 * Emits the table affected by deleteDrugInfusion.
 */
private object DeleteDrugInfusionTable : ((String) -> Unit) -> Unit
{
    override fun invoke(emit: (table: String) -> Unit)
    {
        // A single infusion delete affects only the DrugInfusionEntity table.
        emit.invoke("DrugInfusionEntity")
    }
}
