package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import java.util.UUID
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlCursor

/**
 * Each inner class pairs one SQL statement with the tables it reads. Listeners registered on those
 * tables re-run the query when any of them changes.
 */
class SynchronizableQueries : TransacterImpl() {

    inner class LoadNibpRecordsQuery<out T : Any>(
        val id: Collection<UUID>,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            // NibpRecordView draws on both tables, so a change to either one must notify
            // listeners. Keep this list identical to the one in removeListener, or the listener
            // stays registered.
            driver.addListener(arrayOf("NibpRecordEntity", "RecordEntity"), listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            // The SQL text changes with the collection size, so the placeholder list is rebuilt on
            // every execution; its count must equal id.size, or the bind loop below will reference
            // missing or unbound parameters.
            val idIndexes = createArguments(count = id.size)
            // The identifier is null because the statement text differs for each collection size,
            // so no single cached statement can serve it.
            return driver.executeQuery(null,
                "SELECT * FROM NibpRecordView WHERE id IN $idIndexes", mapper, id.size) {
                // Indexes are zero-based and follow the collection's iteration order, matching the
                // placeholders one to one. For ids [a, b, c], a binds to 0, b to 1 and c to 2.
                // Duplicate ids still take their own slots, but IN returns each matching row only
                // once.
                id.forEachIndexed { index, id_ ->
                    bindString(index, id_.toString())
                }
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(arrayOf("NibpRecordEntity", "RecordEntity"), listener)
        }

        /**
         * This label names the .sq file and the query, which identifies the query in logs and
         * errors.
         */
        override fun toString(): String = "Synchronizable.sq:loadNibpRecords"
    }

    inner class LoadOwnerQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener(arrayOf("OwnerEntity"), listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            // A fixed identifier lets the driver reuse the prepared statement for this constant
            // SQL. Each distinct SQL text needs its own identifier, or a cached statement could be
            // reused for the wrong query.
            return driver.executeQuery(
                identifier = -517827625,
                sql = """SELECT * FROM OwnerEntity WHERE id = ?""",
                mapper = mapper,
                parameters = 1,
            ) {
                // Ids are compared as text, so stored ids must use the same form UUID.toString()
                // produces: lowercase, hyphenated and 36 characters long. An uppercase or
                // unhyphenated id in the table will never match.
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(arrayOf("OwnerEntity"), listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadOwner"
    }

    inner class LoadOwnersQuery<out T : Any>(
        val id: Collection<UUID>,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener(arrayOf("OwnerEntity"), listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            val idIndexes = createArguments(count = id.size)
            return driver.executeQuery(null,
                "SELECT * FROM OwnerEntity WHERE id IN $idIndexes", mapper, id.size) {
                id.forEachIndexed { index, id_ ->
                    bindString(index, id_.toString())
                }
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(arrayOf("OwnerEntity"), listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadOwners"
    }

    inner class LoadPatientItemQuery<out T : Any>(
        val patientId: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            // PatientEntityItem combines these four tables, so an edit to a breed, species or
            // owner also refreshes the patient item. This list must stay identical to the one in
            // removeListener.
            driver.addListener(arrayOf("PatientEntity", "OwnerEntity", "BreedEntity", "SpeciesEntity"), listener)
        }

        /**
         * Unlike the Load*Query classes over a single table, this one reads a view-like item keyed
         * by patientId rather than by id.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = 1665271260,
            sql = """SELECT * FROM PatientEntityItem WHERE patientId = ?""",
            mapper = mapper,
            parameters = 1,
        ) {
            bindString(0, patientId.toString())
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(arrayOf("PatientEntity", "OwnerEntity", "BreedEntity", "SpeciesEntity"), listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadPatientItem"
    }

    inner class LoadPatientQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener(arrayOf("PatientEntity"), listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                identifier = 847172393,
                sql = """SELECT * FROM PatientEntity WHERE id = ?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(arrayOf("PatientEntity"), listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadPatient"
    }

    inner class LoadPatientsQuery<out T : Any>(
        val id: Collection<UUID>,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener(arrayOf("PatientEntity"), listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            val idIndexes = createArguments(count = id.size)
            return driver.executeQuery(null,
                "SELECT * FROM PatientEntity WHERE id IN $idIndexes", mapper, id.size) {
                id.forEachIndexed { index, id_ ->
                    bindString(index, id_.toString())
                }
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(arrayOf("PatientEntity"), listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadPatients"
    }

    inner class LoadRecordStartQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener(arrayOf("RecordEntity"), listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            // Only the recordStart column is returned, so the mapper must read column 0 and
            // nothing beyond it.
            return driver.executeQuery(
                identifier = -1848661835,
                sql = """SELECT recordStart FROM RecordEntity WHERE id = ?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(arrayOf("RecordEntity"), listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadRecordStart"
    }

    inner class LoadRecordTypeQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener(arrayOf("RecordEntity"), listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            // Only recordType is selected, so the mapper reads a single column at index 0.
            return driver.executeQuery(
                identifier = -613788537,
                sql = """SELECT recordType FROM RecordEntity WHERE id=?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(arrayOf("RecordEntity"), listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadRecordType"
    }

    inner class LoadVeterinarianQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener(arrayOf("VeterinarianEntity"), listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                identifier = 1789790602,
                sql = """SELECT * FROM VeterinarianEntity WHERE id = ?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(arrayOf("VeterinarianEntity"), listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadVeterinarian"
    }

    inner class LoadVeterinariansQuery<out T : Any>(
        val id: Collection<UUID>,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener(arrayOf("VeterinarianEntity"), listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            val idIndexes = createArguments(count = id.size)
            return driver.executeQuery(null,
                "SELECT * FROM VeterinarianEntity WHERE id IN $idIndexes", mapper, id.size) {
                id.forEachIndexed { index, id_ ->
                    bindString(index, id_.toString())
                }
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(arrayOf("VeterinarianEntity"), listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadVeterinarians"
    }

    inner class NibpRecordExistsQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener(arrayOf("NibpRecordEntity"), listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            // SELECT 1 returns one row when the id is present and no rows when it is absent, so
            // the caller decides existence from the row count, not from a column value.
            return driver.executeQuery(
                identifier = 1216278604,
                sql = """SELECT 1 FROM NibpRecordEntity WHERE id=?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(arrayOf("NibpRecordEntity"), listener)
        }

        override fun toString(): String = "Synchronizable.sq:nibpRecordExists"
    }

    inner class OwnerExistsQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener(arrayOf("OwnerEntity"), listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                identifier = 1507329241,
                sql = """SELECT 1 FROM OwnerEntity WHERE id=?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(arrayOf("OwnerEntity"), listener)
        }

        override fun toString(): String = "Synchronizable.sq:ownerExists"
    }

    inner class PatientExistsQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener(arrayOf("PatientEntity"), listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                identifier = -495213269,
                sql = """SELECT 1 FROM PatientEntity WHERE id=?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(arrayOf("PatientEntity"), listener)
        }

        override fun toString(): String = "Synchronizable.sq:patientExists"
    }

    inner class VeterinarianExistsQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener(arrayOf("VeterinarianEntity"), listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                identifier = 535896576,
                sql = """SELECT 1 FROM VeterinarianEntity WHERE id=?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(arrayOf("VeterinarianEntity"), listener)
        }

        override fun toString(): String = "Synchronizable.sq:veterinarianExists"
    }
}
