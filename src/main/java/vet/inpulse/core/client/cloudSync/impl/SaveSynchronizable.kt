/*
 * Stores one synchronizable through the repository and returns its Result with an object exposing
 * a UUID id.
 */
package vet.inpulse.core.client.cloudSync.impl

import java.util.UUID
import vet.inpulse.core.models.model.HasId
import vet.inpulse.core.models.model.Synchronizable

internal suspend fun SyncManagerImpl.saveSynchronizable(
    synchronizable: Synchronizable
): Result<HasId<UUID>> {
    return repo.saveEntity(synchronizable)
}
