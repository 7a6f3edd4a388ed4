/*
 * Loads one record's NIBP results through the non-deleted query, maps each row to its model, and
 * reports any exception as a failed Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.NibpResultElement

internal fun ClientDatabaseConnector.loadNonDeletedNibpResults(recordId: UUID): Result<List<NibpResultElement>> {
  return try {
    val activeResults = dbRecordData.loadNonDeletedNibpResults(recordId).executeAsList().map { it.toModel() }
    Result.success(activeResults)
  } catch (exception: Exception) {
    Result.failure(exception)
  }
}
