/*
 * Loads all monitor events of one record, converts each database row to its model, and returns the
 * list, or any exception thrown, as a Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.MonitorEventElement

internal fun ClientDatabaseConnector.loadMonitorEventsForRecord(recordId: UUID): Result<List<MonitorEventElement>> {
  return try {
    val events = dbRecordData.loadAllMonitorEventsFromRecord(recordId).executeAsList().map { it.toModel() }
    Result.success(events)
  } catch (exception: Exception) {
    Result.failure(exception)
  }
}
