package vet.inpulse.core.client.persistence.database

// Emits the tables affected by the statement
private object UpdateDeleteStatusFromEcgReportTables : Function1<(kotlin.String) -> kotlin.Unit, kotlin.Unit> {
    /**
     * Only EcgReportEntity is reported as changed by the delete-status update.
     */
    override fun invoke(emit: (kotlin.String) -> kotlin.Unit) {
        emit("EcgReportEntity")
    }
}
