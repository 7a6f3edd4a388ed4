/*
 * Upserts an establishment, returning the same object, now carrying its id and any new timestamp,
 * in a Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import java.util.UUID

import vet.inpulse.core.models.model.Establishment

internal suspend fun ClientDatabaseConnector.upsertEstablishment(
    establishment: Establishment,
    updateTimestamp: Boolean
): Result<Establishment> = runCatchingOnDispatcher {
    // A null id marks a new establishment; the random UUID is written back onto the caller's
    // object.
    val id = establishment.id ?: UUID.randomUUID()
    establishment.id = id
    if (updateTimestamp) establishment.lastModified = System.currentTimeMillis()

    dbEntities.run {
        // Whether a row with this id exists decides update versus insert; an update keeps the
        // stored organisation id.
        val existing = establishmentExists(id).executeAsOneOrNull()
        if (existing != null) {
            updateEstablishment(
                establishment.name,
                establishment.address,
                establishment.cnpj,
                establishment.legalName,
                establishment.phone,
                establishment.lastModified,
                establishment.deleted,
                establishment.logoUrl,
                id
            )
        } else {
            // Only new rows get the current organisation id.
            insertEstablishment(establishment.toDbEntity(currentOrgId.value))
        }
    }
    establishment
}
