package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.NibpResultElement

internal fun ClientDatabaseConnector.loadNibpResult(recordId: UUID, timestamp: Long): Result<NibpResultElement> {
  return try {
    // Matched on both record and timestamp; no matching row makes executeAsOne throw, returned as
    // failure.
    val result = dbRecordData.loadNibpResult(recordId, timestamp).executeAsOne().toModel()
    Result.success(result)
  } catch (exception: Exception) {
    Result.failure(exception)
  }
}
