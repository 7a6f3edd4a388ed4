package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import vet.inpulse.core.models.model.Veterinarian

internal suspend fun ClientDatabaseConnector.loadVeterinarian(id: UUID): Result<Veterinarian> {
    return withContext(Dispatchers.IO) {
        try {
            // executeAsOne throws when no row or several rows match; the catch returns that as a
            // failure.
            Result.success(dbEntities.loadVeterinarian(id).executeAsOne().toModel())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
