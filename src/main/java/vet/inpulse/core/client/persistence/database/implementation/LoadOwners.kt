/*
 * Loads owners as models inside a Result: those with the given ids or, when ids is null, all
 * owners of the current organization.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.Owner

internal fun ClientDatabaseConnector.loadOwners(ids: Collection<UUID>?): Result<List<Owner>> {
  return try {
    val list = when(ids) {
      null -> dbEntities.loadAllOwners(currentOrgId.value).executeAsList()
      else -> dbEntities.loadOwners(ids).executeAsList()
    }
    val owners: List<Owner> = list.map { it.toModel() }
    Result.success(owners)
  } catch (exception: Exception) {
    Result.failure(exception)
  }
}
