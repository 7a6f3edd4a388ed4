/*
 * Upserts an owner: a missing id is filled with a random UUID, lastModified is optionally stamped,
 * then the existing row is updated or a new one is inserted under the current organisation.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import java.util.UUID

import vet.inpulse.core.models.model.Owner

internal suspend fun ClientDatabaseConnector.upsertOwner(
    owner: Owner,
    updateTimestamp: Boolean
): Result<Owner> = runCatchingOnDispatcher {
    val id = owner.id ?: UUID.randomUUID()
    owner.id = id
    // With updateTimestamp false, the owner's current lastModified is written unchanged.
    if (updateTimestamp) owner.lastModified = System.currentTimeMillis()

    dbEntities.run {
        val existing = ownerExists(id).executeAsOneOrNull()
        if (existing != null) {
            // The update is matched by id and does not touch the organisation id.
            updateOwner(
                owner.name,
                owner.gender,
                owner.refId,
                owner.phoneNumber,
                owner.email,
                owner.address,
                owner.lastModified,
                owner.deleted,
                id
            )
        } else {
            insertOwner(owner.toDbEntity(currentOrgId.value))
        }
    }
    owner
}
