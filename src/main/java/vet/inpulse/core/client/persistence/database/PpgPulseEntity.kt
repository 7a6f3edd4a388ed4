/*
 * Row pairing a record UUID with a Long timestamp.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import app.cash.sqldelight.ColumnAdapter

data class PpgPulseEntity (
    val recordId: UUID,
    val timestamp: Long
) {
    /**
     * Converts recordId between UUID and String columns.
     */
    class Adapter (
        val recordIdAdapter: ColumnAdapter<UUID, String>
    )
}
