package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.Establishment

/**
 * Fetches all establishments or specified from their id
 *
 * @param ids the ids of the establishments to fetch. If null, fetches all establishments
 */
internal suspend fun ClientDatabaseConnector.fetchEstablishments(
    ids: Collection<UUID>? = null,
): Result<List<Establishment>> =
    try {
        // Null loads every establishment of the current organization, while an empty collection
        // still goes through the id query.
        val entities = ids?.let {
            dbEntities.loadEstablishments(it).executeAsList()
        } ?: dbEntities.loadAllEstablishments(currentOrgId.value).executeAsList()

        Result.success(entities.map { it.toModel() })
    } catch (e: Exception) {
        Result.failure(e)
    }
