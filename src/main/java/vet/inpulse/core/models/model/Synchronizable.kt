/*
 * Sealed base for synced records: a nullable UUID id, a deleted flag, lastModified and a type tag.
 */
package vet.inpulse.core.models.model

import java.util.UUID

sealed class Synchronizable : HasId<UUID?> {

    abstract override var id: UUID?

    abstract var deleted: Boolean

    abstract var lastModified: Long

    abstract fun type(): SynchronizableType
}
