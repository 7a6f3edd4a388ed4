package vet.inpulse.core.client.persistence.database

import java.util.UUID

import vet.inpulse.core.models.model.Gender

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the owner update statement; the id goes last for the WHERE clause.
private class SynchronizableQueriesUpdateOwner1(
	private val name: String?,
	private val gender: Gender?,
	private val refId: String?,
	private val phoneNumber: String?,
	private val email: String?,
	private val address: String?,
	private val lastModified: Long,
	private val deleted: Boolean,
	private val queries: SynchronizableQueries,
	private val id: UUID
) : Function1<SqlPreparedStatement, Unit> {
	override operator fun invoke(statement: SqlPreparedStatement) {
		statement.bindString(0, name)
		// A null gender binds as null instead of going through the adapter; a non-null one is
		// encoded.
		statement.bindLong(1, gender?.let { queries.OwnerEntityAdapter.genderAdapter.encode(it) })
		statement.bindString(2, refId)
		statement.bindString(3, phoneNumber)
		statement.bindString(4, email)
		statement.bindString(5, address)
		statement.bindLong(6, lastModified)
		statement.bindBoolean(7, deleted)
		// Indices 0 to 8 must follow the statement's placeholder order, so adding a column shifts
		// every later index.
		statement.bindString(8, queries.OwnerEntityAdapter.idAdapter.encode(id))
	}
}
