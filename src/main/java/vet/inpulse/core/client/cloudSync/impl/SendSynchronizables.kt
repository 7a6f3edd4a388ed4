/*
 * Sends a batch of synchronizables of one type to the api and returns its DatabaseSaveResult
 * collection directly, without a Result wrapper.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.cloud.DatabaseSaveResult
import vet.inpulse.core.models.model.Synchronizable
import vet.inpulse.core.models.model.SynchronizableType

internal suspend fun SyncManagerImpl.sendSynchronizables(
    synchronizableType: SynchronizableType,
    synchronizables: Collection<Synchronizable>
): Collection<DatabaseSaveResult> {
    return api.sendEntities(
        synchronizables,
        synchronizableType
    )
}
