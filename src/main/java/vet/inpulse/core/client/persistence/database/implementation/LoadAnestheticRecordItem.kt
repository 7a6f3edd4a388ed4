package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.client.persistence.domain.AnestheticRecordItem

internal suspend fun ClientDatabaseConnector.loadAnestheticRecordItem(id: UUID): Result<AnestheticRecordItem> {
    return try {
        // executeAsOne throws when no row matches, so a missing id becomes a failure.
        val record =
            dbEntities.loadAnestheticRecordItem(id).executeAsOne().toModel(r)
        Result.success(record)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
