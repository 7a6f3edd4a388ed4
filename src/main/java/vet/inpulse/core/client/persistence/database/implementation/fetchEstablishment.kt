/*
 * Loads one establishment by id and maps it to the Establishment model, returning failures as
 * Result values.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.Establishment

/**
 * Fetches a single establishment
 *
 */
internal suspend fun ClientDatabaseConnector.fetchEstablishment(
    id: UUID,
): Result<Establishment> =
    try {
        // executeAsOne expects exactly one row, so any other count throws and ends in the catch
        // below.
        val establishment = dbEntities.loadEstablishment(id).executeAsOne()

        Result.success(establishment.toModel())
    } catch (e: Exception) {
        Result.failure(e)
    }
