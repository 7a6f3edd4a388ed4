package vet.inpulse.core.client.persistence.database

// Emits the tables affected by the statement
private object RemovePatientTables : Function1<(kotlin.String) -> kotlin.Unit, kotlin.Unit> {
    /**
     * Removing a patient also touches RecordEntity, so both names are emitted.
     */
    override fun invoke(emit: (kotlin.String) -> kotlin.Unit) {
        emit("PatientEntity")
        emit("RecordEntity")
    }
}
