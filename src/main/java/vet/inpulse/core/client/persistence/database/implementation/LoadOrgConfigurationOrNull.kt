package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.models.model.OrgConfiguration

internal fun ClientDatabaseConnector.loadOrgConfigurationOrNull(
  config: OrgConfiguration
): Result<String?> {
  return try {
    // The mapper keeps only the value column; executeAsOneOrNull turns a missing setting into
    // success(null).
    val result = dbGeneral
      .loadOrgConfiguration(
        config,
        currentOrgId.value
      ) { _, value -> value }
      .executeAsOneOrNull()

    Result.success(result)
  } catch (exception: Exception) {
    Result.failure(exception)
  }
}
