/*
 * Loads NIBP records by id, or all records of the current organization, mapped to models inside a
 * Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.NibpRecord

internal fun ClientDatabaseConnector.loadNibpRecords(ids: Collection<UUID>?): Result<List<NibpRecord>> {
  return try {
    // A null collection selects every record for currentOrgId, while an empty collection still
    // takes the id query.
    val list = when(ids) {
      null -> dbEntities.loadAllNibpRecords(currentOrgId.value).executeAsList()
      else -> dbEntities.loadNibpRecords(ids).executeAsList()
    }
    val records: List<NibpRecord> = list.map { it.toModel() }
    Result.success(records)
  } catch (exception: Exception) {
    Result.failure(exception)
  }
}
