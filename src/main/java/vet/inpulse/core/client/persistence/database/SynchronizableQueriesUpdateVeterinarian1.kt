/*
 * Stores a veterinarian's new field values and, when invoked, binds them to positions 0 through 7.
 * Only the id passes through an adapter. Every other value is bound as is.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the veterinarian update statement; the id goes last for the WHERE clause.
private class SynchronizableQueriesUpdateVeterinarian1(
	private val name: String?,
	private val crmv: String?,
	private val email: String?,
	private val phone: String?,
	private val lastModified: Long,
	private val deleted: Boolean,
	private val signatureUrl: String?,
	private val queries: SynchronizableQueries,
	private val id: UUID
) : Function1<SqlPreparedStatement, Unit> {
	override operator fun invoke(statement: SqlPreparedStatement) {
		statement.bindString(0, name)
		statement.bindString(1, crmv)
		statement.bindString(2, email)
		statement.bindString(3, phone)
		statement.bindLong(4, lastModified)
		statement.bindBoolean(5, deleted)
		// signatureUrl follows deleted, so position 6 holds a string.
		statement.bindString(6, signatureUrl)
		statement.bindString(7, queries.VeterinarianEntityAdapter.idAdapter.encode(id))
	}
}
