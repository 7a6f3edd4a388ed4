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
	override operator fun invoke(`$receiver`: SqlPreparedStatement) {
		`$receiver`.bindString(0, name)
		`$receiver`.bindString(1, ownerName)
		// Each nullable value binds as null and skips its adapter, so only non-null values are
		// encoded.
		`$receiver`.bindString(2, ownerId?.let { queries.PatientEntityAdapter.ownerIdAdapter.encode(it) })
		`$receiver`.bindLong(3, gender?.let { queries.PatientEntityAdapter.genderAdapter.encode(it).toLong() })
		// Species and breed ids are encoded, then widened to Long before binding.
		`$receiver`.bindLong(4, speciesId?.let { queries.PatientEntityAdapter.speciesIdAdapter.encode(it).toLong() })
		`$receiver`.bindString(5, customSpecies)
		`$receiver`.bindLong(6, breedId?.let { queries.PatientEntityAdapter.breedIdAdapter.encode(it).toLong() })
		`$receiver`.bindString(7, customBreed)
		`$receiver`.bindLong(8, birthDate)
		// The encoded weight is widened to Double before binding.
		`$receiver`.bindDouble(9, weight?.let { queries.PatientEntityAdapter.weightAdapter.encode(it).toDouble() })
		`$receiver`.bindLong(10, lastModified)
		`$receiver`.bindBoolean(11, deleted)
		// Indices 0 to 12 follow the statement's placeholder order, so a new column shifts every
		// later index.
		`$receiver`.bindString(12, queries.PatientEntityAdapter.idAdapter.encode(id))
	}
}
