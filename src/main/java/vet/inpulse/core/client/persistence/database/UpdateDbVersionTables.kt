package vet.inpulse.core.client.persistence.database

/** Emits the tables touched by the db version update, so their listeners get notified. */
internal object UpdateDbVersionTables : (@ParameterName(name = "emit") (String) -> Unit) -> Unit {
    /**
     * Only DbVersion listeners are notified by this update.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("DbVersion")
    }
}
