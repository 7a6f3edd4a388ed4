package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

suspend fun ClientDatabaseConnector.loadPatientItem(patientId: UUID) = runCatchingOnDispatcher {
    // Unlike loadPatient, this mapping takes r; exactly one row must match.
    dbEntities.loadPatientItem(patientId).executeAsOne().toModel(r)
}
