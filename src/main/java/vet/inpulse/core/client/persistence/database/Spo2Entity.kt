/*
 * Holds one Spo2 value of a record at a timestamp.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.ColumnAdapter

data class Spo2Entity(
    val recordId: UUID,
    val timestamp: Long,
    val value_: Float
) {
    /**
     * Stores the UUID record id as a String column and the Float value as a Double column.
     */
    class Adapter(val recordIdAdapter: ColumnAdapter<UUID, String>, val value_Adapter: ColumnAdapter<Float, Double>)
}
