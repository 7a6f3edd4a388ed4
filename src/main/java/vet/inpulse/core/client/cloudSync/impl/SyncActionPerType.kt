package vet.inpulse.core.client.cloudSync.impl

import java.util.UUID
import vet.inpulse.core.models.cloud.SyncAction
import vet.inpulse.core.models.model.SynchronizableType

/**
 * Actions for one entity type keyed by entity id.
 */
data class SyncActionPerType(
    val type: SynchronizableType,
    val result: Map<UUID, SyncAction>
)
