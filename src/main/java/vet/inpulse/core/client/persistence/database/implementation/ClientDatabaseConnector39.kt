package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

/**
 * executeAsOne throws unless exactly one patient row matches this id.
 */
suspend fun ClientDatabaseConnector.loadPatient(id: UUID) = runCatchingOnDispatcher {
    dbEntities.loadPatient(id).executeAsOne().toModel()
}
