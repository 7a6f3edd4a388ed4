/*
 * Holds the new column values for one patient row and, when invoked, writes them into positions 0
 * through 12, passing the typed fields through the PatientEntityAdapter of the given queries
 * object. A nullable typed field is checked before encoding, so a null value is bound as null
 * without reaching the adapter.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import vet.inpulse.core.models.model.Gender

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the patient update statement; the id goes last for the WHERE clause.
private class SynchronizableQueriesUpdatePatient1(
	private val name: String?,
	private val ownerName: String?,
	private val ownerId: UUID?,
	private val gender: Gender?,
	private val speciesId: Int?,
	private val customSpecies: String?,
	private val breedId: Int?,
	private val customBreed: String?,
	private val birthDate: Long?,
	private val weight: Float?,
	private val lastModified: Long,
	private val deleted: Boolean,
	private val queries: SynchronizableQueries,
	private val id: UUID,
) : Function1<SqlPreparedStatement, Unit> {
	/**
	 * Indices start at 0 and must follow the statement's placeholder order. Shifting one index
	 * would misplace every later value.
	 */
	override operator fun invoke(statement: SqlPreparedStatement) {
		statement.bindString(0, name)
		statement.bindString(1, ownerName)
		statement.bindString(2, ownerId?.let { queries.PatientEntityAdapter.ownerIdAdapter.encode(it) })
		statement.bindLong(3, gender?.let { queries.PatientEntityAdapter.genderAdapter.encode(it) })
		statement.bindLong(4, speciesId?.let { queries.PatientEntityAdapter.speciesIdAdapter.encode(it) })
		statement.bindString(5, customSpecies)
		statement.bindLong(6, breedId?.let { queries.PatientEntityAdapter.breedIdAdapter.encode(it) })
		statement.bindString(7, customBreed)
		statement.bindLong(8, birthDate)
		// The Float weight is bound with bindDouble, so its adapter's encoded value is what gets
		// bound.
		statement.bindDouble(9, weight?.let { queries.PatientEntityAdapter.weightAdapter.encode(it) })
		statement.bindLong(10, lastModified)
		statement.bindBoolean(11, deleted)
		statement.bindString(12, queries.PatientEntityAdapter.idAdapter.encode(id))
	}
}
