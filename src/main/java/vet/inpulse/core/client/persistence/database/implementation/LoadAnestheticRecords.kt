/*
 * Loads anesthetic records as models and returns the list, or the caught exception, as a Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.AnestheticRecord

internal suspend fun ClientDatabaseConnector.loadAnestheticRecords(
    ids: Collection<UUID>?
): Result<List<AnestheticRecord>> {
    return try {
        // When ids is null, every record of the current organization is loaded; otherwise the
        // collection goes to the id query instead.
        val records = if (ids != null) {
            dbEntities.loadAnestheticRecords(ids)
        } else {
            dbEntities.loadAllAnestheticRecords(currentOrgId.value)
        }.executeAsList()
            .map { it.toModel() }

        Result.success(records)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
