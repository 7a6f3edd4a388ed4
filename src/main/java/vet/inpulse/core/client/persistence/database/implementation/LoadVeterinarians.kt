/*
 * Queries veterinarians on the IO dispatcher and returns them as models inside a Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import vet.inpulse.core.models.model.Veterinarian

internal suspend fun ClientDatabaseConnector.loadVeterinarians(ids: Collection<UUID>?): Result<List<Veterinarian>> {
    return withContext(Dispatchers.IO) {
        try {
            // Null ids loads every veterinarian of the current organisation instead of filtering.
            Result.success(
                (if (ids != null) dbEntities.loadVeterinarians(ids) else dbEntities.loadAllVeterinarians(
                    currentOrgId.value
                )).executeAsList().map { it.toModel() }
            )
        } catch (e: Exception) {
            // Query or mapping errors become a failure instead of propagating.
            Result.failure(e)
        }
    }
}
