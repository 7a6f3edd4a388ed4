package vet.inpulse.core.client.persistence.database

import java.util.UUID

import s2.b_2

data class PpgPulseEntity (
    val recordId: UUID,
    val timestamp: Long
) {
    /**
     * Only recordId needs an adapter, typed UUID to String; timestamp stays Long.
     */
    class Adapter (
        val recordIdAdapter: b_2<UUID, String>
    )
}
