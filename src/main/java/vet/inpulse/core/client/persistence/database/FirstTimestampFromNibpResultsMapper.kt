package vet.inpulse.core.client.persistence.database

import w2.d_2

/**
 * A null in column 0 throws at !! instead of returning a value.
 */
internal object FirstTimestampFromNibpResultsMapper : (d_2) -> Long {
	override fun invoke(cursor: d_2): Long {
		return (cursor as x2.a_2).c(0)!!
	}
}
