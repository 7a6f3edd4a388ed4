package vet.inpulse.core.client.persistence.database

// Emits the tables affected by the statement
private object UpdateAnestheticRecordTables : Function1<(kotlin.String) -> kotlin.Unit, kotlin.Unit> {
    /**
     * Only AnestheticRecordEntity is reported as changed by this update.
     */
    override fun invoke(emit: (kotlin.String) -> kotlin.Unit) {
        emit("AnestheticRecordEntity")
    }
}
