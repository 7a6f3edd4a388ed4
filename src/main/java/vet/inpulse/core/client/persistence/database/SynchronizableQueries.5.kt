package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import java.util.UUID

/**
 * Each inner class is a Query bound to this driver. Listeners registered on it are keyed by table
 * name, so writes to those tables mark the query for re-running. Every query takes a nullable
 * orgId. Null selects rows whose orgId column is NULL; it does not select all rows.
 */
class SynchronizableQueries(driver: SqlDriver) : TransacterImpl(driver) {
    /**
     * Soft-deleted owners are skipped through deleted=0. LoadAllOwnersQuery reads the same table
     * without that filter.
     */
    inner class ListAllNonDeletedOwnersQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        // A null id has to be matched with IS, since "= NULL" never matches in SQL
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM OwnerEntity WHERE orgId ${if (orgId == null) "IS" else "="} ? AND deleted=0""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        /**
         * removeListener must name the same tables as addListener. Otherwise the listener stays
         * attached after removal.
         */
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("OwnerEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("OwnerEntity", listener = listener)
        /**
         * This name only labels the query when it is printed or logged. It does not affect
         * execution.
         */
        override fun toString(): String = "Synchronizable.sq:listAllNonDeletedOwners"
    }
    /**
     * Soft-deleted veterinarians are skipped: rows with deleted set to a non-zero value are
     * excluded.
     */
    inner class ListAllNonDeletedVeterinariansQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * The SQL text changes with whether orgId is null, so no fixed statement identifier is
         * passed. The UUID is bound in its canonical text form, for example
         * "123e4567-e89b-12d3-a456-426614174000", so the column must hold ids in that same form to
         * match.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM VeterinarianEntity WHERE orgId ${if (orgId == null) "IS" else "="} ? AND deleted = 0""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        /**
         * The query listens only on VeterinarianEntity. A write elsewhere never re-notifies it,
         * even if related data changed.
         */
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("VeterinarianEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("VeterinarianEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:listAllNonDeletedVeterinarians"
    }
    inner class ListAllNonDeletedNibpRecordsQuery<out T : Any>(
        public val recordOrgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM NibpRecordEntityItem WHERE recordOrgId ${if (recordOrgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, recordOrgId?.toString())
            },
        )
        /**
         * The rows come from NibpRecordEntityItem, but notifications are keyed by table. Every
         * table whose change can alter these rows is listed, and a write to any of them
         * re-notifies. Keep this list identical in removeListener, or the listener is never
         * detached.
         */
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("NibpRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity", "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("NibpRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity", "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:listAllNonDeletedNibpRecords"
    }
    inner class ListAllNonDeletedPatientsQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM PatientEntityItem WHERE orgId ${if (orgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        /**
         * PatientEntityItem is read, but the notifying tables are PatientEntity plus the owner,
         * breed and species tables. A change to any of them re-notifies.
         */
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("PatientEntity", "OwnerEntity", "BreedEntity", "SpeciesEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("PatientEntity", "OwnerEntity", "BreedEntity", "SpeciesEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:listAllNonDeletedPatients"
    }
    inner class LoadAllAnestheticRecordsQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM AnestheticRecordView WHERE orgId ${if (orgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        /**
         * AnestheticRecordView is read, so both tables it is keyed on are listed. An insert into
         * either table re-notifies.
         */
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("AnestheticRecordEntity", "RecordEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("AnestheticRecordEntity", "RecordEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllAnestheticRecords"
    }
    /**
     * Unlike ListAllNonDeletedOwnersQuery, this returns deleted owners too.
     */
    inner class LoadAllOwnersQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM OwnerEntity WHERE orgId ${if (orgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("OwnerEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("OwnerEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllOwners"
    }
    inner class LoadAllEcgRecordsQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * The spaces around IS matter here because orgId and ? have none. A null orgId gives
         * "orgId IS ?", and a non-null one gives "orgId=?".
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM EcgRecordView WHERE orgId${if (orgId == null) " IS " else "="}?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("EcgRecordEntity", "RecordEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("EcgRecordEntity", "RecordEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllEcgRecords"
    }
    inner class LoadAllEcgReportsQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Only the report's columns are returned (report.*), so the mapper must expect the
         * EcgReportEntity column layout, not the joined exam columns. The join keeps just reports
         * whose examId matches an id in EcgRecordView, and the orgId filter applies to that join.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """
            |SELECT report.* FROM EcgReportEntity AS report
            |JOIN EcgRecordView AS exam
            |ON report.examId=exam.id
            |WHERE orgId${if (orgId == null) " IS " else "="}?
            """.trimMargin()
            ,
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        /**
         * The ECG record tables are listed alongside EcgReportEntity because the join filter
         * depends on them. A record moving to another orgId changes which reports match.
         */
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("EcgReportEntity", "EcgRecordEntity", "RecordEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("EcgReportEntity", "EcgRecordEntity", "RecordEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllEcgReports"
    }
    inner class LoadAllEstablishmentsQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM EstablishmentEntity WHERE orgId ${if (orgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("EstablishmentEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("EstablishmentEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllEstablishments"
    }
    inner class LoadAllNibpRecordsQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM NibpRecordView WHERE orgId ${if (orgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("NibpRecordEntity", "RecordEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("NibpRecordEntity", "RecordEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllNibpRecords"
    }
    /**
     * This reads PatientEntity directly, so only that table notifies.
     * ListAllNonDeletedPatientsQuery reads PatientEntityItem and listens on more tables.
     */
    inner class LoadAllPatientsQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM PatientEntity WHERE orgId ${if (orgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("PatientEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("PatientEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllPatients"
    }
    inner class LoadAllVeterinariansQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM VeterinarianEntity WHERE orgId ${if (orgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("VeterinarianEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("VeterinarianEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllVeterinarians"
    }
}
