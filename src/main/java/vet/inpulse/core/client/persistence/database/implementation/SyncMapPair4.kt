/*
 * Combines a UUID and a Long into a Pair, keeping the arguments in order.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

private object SyncMapPair4: (UUID, Long) -> Pair<UUID, Long> {
    override fun invoke(
        id: UUID,
        lm: Long,
    ): Pair<UUID, Long> {
        return Pair(id, lm)
    }
}
