package vet.inpulse.core.client.persistence.database

import w2.d_2

import x2.a_2

// Reads the single count column of the existence query.
private object SynchronizableQueriesVeterinarianExists1 : Function1<d_2, Long> {
	/**
	 * The cast throws if the cursor is not an a_2, and !! throws if column 0 comes back null.
	 */
	override operator fun invoke(cursor: d_2): Long = (cursor as a_2).c(0)!!
}
