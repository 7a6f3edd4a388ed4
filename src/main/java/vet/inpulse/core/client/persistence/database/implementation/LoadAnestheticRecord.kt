package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.AnestheticRecord

internal suspend fun ClientDatabaseConnector.loadAnestheticRecord(id: UUID): Result<AnestheticRecord> {
    return try {
        // executeAsOne throws when no row matches, so a missing id becomes a failure.
        val record = dbEntities.loadAnestheticRecord(id)
            .executeAsOne()
            .toModel()
        Result.success(record)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
