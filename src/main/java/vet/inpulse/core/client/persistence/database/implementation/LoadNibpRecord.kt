package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.NibpRecord

internal fun ClientDatabaseConnector.loadNibpRecord(id: UUID): Result<NibpRecord> {
  return try {
    // executeAsOne throws when no row matches, so a missing id returns a failure.
    val record = dbEntities.loadNibpRecord(id).executeAsOne().toModel()
    Result.success(record)
  } catch (exception: Exception) {
    Result.failure(exception)
  }
}
