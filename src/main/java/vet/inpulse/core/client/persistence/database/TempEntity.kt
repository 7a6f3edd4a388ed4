package vet.inpulse.core.client.persistence.database

import java.util.UUID

import s2.b_2

data class TempEntity(
	val recordId: UUID,
	val timestamp: Long,
	val value1: Float,
	val value2: Float
) {
	/**
	 * Only recordId, value1 and value2 have adapters; timestamp has none.
	 */
	class Adapter(val recordIdAdapter: b_2, val value1Adapter: b_2, val value2Adapter: b_2)
}
