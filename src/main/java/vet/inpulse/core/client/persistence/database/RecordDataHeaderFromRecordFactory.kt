/*
 * Builds a RecordDataHeaderEntity from a record id, a data type and a Long. The arguments are
 * forwarded unchanged and in constructor order.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.Function3
import vet.inpulse.core.models.model.RecordDataType

internal object RecordDataHeaderFromRecordFactory : Function3<UUID, RecordDataType, Long, RecordDataHeaderEntity> {
	override operator fun invoke(p1: UUID, p2: RecordDataType, p3: Long): RecordDataHeaderEntity = RecordDataHeaderEntity(
			p1,
			p2,
			p3,
	)
}
