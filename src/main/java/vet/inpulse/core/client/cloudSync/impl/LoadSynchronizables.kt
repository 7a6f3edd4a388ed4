/*
 * Loads entities of one synchronizable type by reference id from the local repository and returns
 * the repository's Result unchanged.
 */
package vet.inpulse.core.client.cloudSync.impl

import java.util.UUID
import vet.inpulse.core.models.model.Synchronizable
import vet.inpulse.core.models.model.SynchronizableType

internal suspend fun SyncManagerImpl.loadSynchronizables(
    synchronizableType: SynchronizableType,
    referenceIds: Collection<UUID>
): Result<Collection<Synchronizable>> {
    return repo.loadEntities(
        referenceIds,
        synchronizableType
    )
}
