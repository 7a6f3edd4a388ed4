/*
 * Fetches entities of one synchronizable type by reference id through the api and passes its
 * Result straight back.
 */
package vet.inpulse.core.client.cloudSync.impl

import java.util.UUID
import vet.inpulse.core.models.model.Synchronizable
import vet.inpulse.core.models.model.SynchronizableType

internal suspend fun SyncManagerImpl.retrieveSynchronizables(
    synchronizableType: SynchronizableType,
    referenceIds: Collection<UUID>
): Result<Collection<Synchronizable>> {
    return api.retrieveEntities(
        referenceIds,
        synchronizableType
    )
}
