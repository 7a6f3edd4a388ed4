/*
 * Builds a StreamDataHeaderView from seven values passed in constructor order. Only the last
 * value, a UUID, may be null.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.Function7
import vet.inpulse.core.models.model.StreamDataType

internal object StreamDataHeaderFromRecordFactory : Function7<UUID, StreamDataType, String, Long, Long, Long, UUID?, StreamDataHeaderView> {
	/**
	 * Each argument is forwarded without any conversion, so the decoding must be done beforehand
	 * by the cursor mapper.
	 */
	override operator fun invoke(p1: UUID, p2: StreamDataType, p3: String, p4: Long, p5: Long, p6: Long, p7: UUID?): StreamDataHeaderView = StreamDataHeaderView(
			p1,
			p2,
			p3,
			p4,
			p5,
			p6,
			p7,
	)
}
