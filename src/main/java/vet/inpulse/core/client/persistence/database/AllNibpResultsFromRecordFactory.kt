/*
 * Builds a NibpResultEntity from fifteen positional values, passing each one to the constructor in
 * the same order, so the argument order must follow the constructor's parameter order.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.Function15

internal object AllNibpResultsFromRecordFactory : Function15<UUID, Int, Int, Int, Long, Int, Int, Int, Int, Int, Int, Int, Int, Boolean, Int?, NibpResultEntity> {
	/**
	 * p15 is the only nullable value and is passed on as is, null included.
	 */
	override operator fun invoke(p1: UUID, p2: Int, p3: Int, p4: Int, p5: Long, p6: Int, p7: Int, p8: Int, p9: Int, p10: Int, p11: Int, p12: Int, p13: Int, p14: Boolean, p15: Int?): NibpResultEntity = NibpResultEntity(
			p1,
			p2,
			p3,
			p4,
			p5,
			p6,
			p7,
			p8,
			p9,
			p10,
			p11,
			p12,
			p13,
			p14,
			p15,
	)
}
