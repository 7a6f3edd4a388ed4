package vet.inpulse.core.client.persistence.database

/** Emits the tables touched by a drug classification update, so their listeners get notified. */
internal object UpdateDrugClassificationTables :
    (@ParameterName(name = "emit") (String) -> Unit) -> Unit
{
    // Only classification listeners are notified; drug listeners are not.
    override fun invoke(emit: (String) -> Unit) {
        emit("DrugClassificationEntity")
    }
}
