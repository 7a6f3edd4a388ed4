package vet.inpulse.core.client.persistence.database

// Emits the tables affected by the statement
private object ReplacePatientTables : Function1<(kotlin.String) -> kotlin.Unit, kotlin.Unit> {
    /**
     * Replacing a patient reports only PatientEntity, not its record tables.
     */
    override fun invoke(emit: (kotlin.String) -> kotlin.Unit) {
        emit("PatientEntity")
    }
}
