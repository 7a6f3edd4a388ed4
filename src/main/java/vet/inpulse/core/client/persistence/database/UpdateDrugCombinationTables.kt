package vet.inpulse.core.client.persistence.database

/** Emits the tables touched by a drug combination update, so their listeners get notified. */
internal object UpdateDrugCombinationTables : (@ParameterName(name = "emit") (String) -> Unit) -> Unit {
    /**
     * Only DrugCombinationEntity listeners are notified by a combination update.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("DrugCombinationEntity")
    }
}
