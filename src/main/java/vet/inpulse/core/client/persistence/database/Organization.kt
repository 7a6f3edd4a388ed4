package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.ColumnAdapter
import java.util.UUID

/**
 * A row of the Organization table: the organizations whose data this device holds.
 */
data class Organization(
    val id: UUID,
) {
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
    )
}
