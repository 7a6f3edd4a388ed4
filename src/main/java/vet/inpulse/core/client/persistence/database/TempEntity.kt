/*
 * Defines the TempEntity row: a record id, a timestamp and two float values, with adapters for the
 * non-primitive columns.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import app.cash.sqldelight.ColumnAdapter

data class TempEntity(
	val recordId: UUID,
	val timestamp: Long,
	val value1: Float,
	val value2: Float
) {
	class Adapter(val recordIdAdapter: ColumnAdapter<UUID, String>, val value1Adapter: ColumnAdapter<Float, Double>, val value2Adapter: ColumnAdapter<Float, Double>)
}
