package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.client.persistence.domain.NibpRecordItem

internal fun ClientDatabaseConnector.loadNibpRecordItem(id: UUID): Result<NibpRecordItem> {
  return try {
    // A missing id makes executeAsOne throw, which the catch turns into Result.failure.
    val result = dbEntities.loadNibpRecordItem(id).executeAsOne().toModel(r)
    Result.success(result)
  } catch (exception: Exception) {
    Result.failure(exception)
  }
}
