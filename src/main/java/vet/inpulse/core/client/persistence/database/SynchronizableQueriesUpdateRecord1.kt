/*
 * Captures a record's new patient, establishment and responsible references, its start time and
 * deletion flag. When invoked, it binds them to positions 0 through 6. Each UUID reference is
 * encoded by the RecordEntityAdapter only when present.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the record update statement; the id goes last for the WHERE clause.
private class SynchronizableQueriesUpdateRecord1(
	private val patientId: UUID?,
	private val establishmentId: UUID?,
	private val responsibleId: UUID?,
	private val recordStart: Long,
	private val deleted: Boolean,
	private val lastModified: Long,
	private val queries: SynchronizableQueries,
	private val id: UUID
) : Function1<SqlPreparedStatement, Unit> {
	override operator fun invoke(statement: SqlPreparedStatement) {
		statement.bindString(0, patientId?.let { queries.RecordEntityAdapter.patientIdAdapter.encode(it) })
		statement.bindString(1, establishmentId?.let { queries.RecordEntityAdapter.establishmentIdAdapter.encode(it) })
		statement.bindString(2, responsibleId?.let { queries.RecordEntityAdapter.responsibleIdAdapter.encode(it) })
		statement.bindLong(3, recordStart)
		// Here deleted comes before lastModified, the reverse of the patient binder. Indices
		// follow this statement's own placeholders.
		statement.bindBoolean(4, deleted)
		statement.bindLong(5, lastModified)
		statement.bindString(6, queries.RecordEntityAdapter.idAdapter.encode(id))
	}
}
