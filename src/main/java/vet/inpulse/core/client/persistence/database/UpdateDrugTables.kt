package vet.inpulse.core.client.persistence.database

/** Emits the tables touched by a drug update, so their listeners get notified. */
internal object UpdateDrugTables : (@ParameterName(name = "emit") (String) -> Unit) -> Unit {
    /**
     * DrugInfusionEntity listeners are notified as well as DrugEntity listeners.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("DrugEntity")
        emit("DrugInfusionEntity")
    }
}
