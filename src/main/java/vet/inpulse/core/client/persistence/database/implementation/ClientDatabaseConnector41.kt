/*
 * Loads patients and maps each entity to its model.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import java.util.UUID

suspend fun ClientDatabaseConnector.loadPatients(ids: Collection<UUID>?) = runCatchingOnDispatcher {
    // Null ids falls back to all patients of currentOrgId, while an empty collection still queries
    // by ids.
    val request = ids?.let{ dbEntities.loadPatients(ids) } ?: dbEntities.loadAllPatients(currentOrgId.value)
    request.executeAsList().map { entity -> entity.toModel() }
}
