package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.Owner

internal fun ClientDatabaseConnector.loadOwner(id: UUID): Result<Owner> {
  return try {
    // A missing owner makes executeAsOne throw and comes back as a failure.
    val owner = dbEntities.loadOwner(id).executeAsOne().toModel()
    Result.success(owner)
  } catch (exception: Exception) {
    Result.failure(exception)
  }
}
