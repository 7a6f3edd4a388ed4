package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import java.util.UUID

/**
 * Holds the read queries for synchronizable entities. Inherits transaction support from
 * TransacterImpl, and every inner query runs on the same driver passed in here.
 */
class SynchronizableQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Loads every establishment whose id is in the given collection. Listeners fire on any change to
   * EstablishmentEntity, not only on changes to the requested rows.
   */
  internal inner class LoadEstablishmentsQuery<out T : Any>(
    public val id: Collection<UUID>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("EstablishmentEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EstablishmentEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // The placeholder list is built on each run because its length follows the collection. For
      // three ids it holds three placeholders, one for each bound value below.
      val replacedQuery = createArguments(count = id.size)
      // No cache identifier is passed because the SQL text changes with the number of ids. One
      // cached statement could not serve every size, so this statement is prepared fresh each
      // time.
      return driver.executeQuery(
        identifier = null,
        sql = "SELECT * FROM EstablishmentEntity WHERE id IN $replacedQuery",
        mapper = mapper,
        parameters = id.size
      ) {
        // Values are bound in the collection's iteration order, starting at index 0, so the i-th
        // id fills the i-th placeholder. The count bound here must equal the count passed to
        // createArguments and to parameters.
        id.forEachIndexed { index, id_ ->
          bindBytes(index + 0, id_.toBytes())
        }
      }
    }

    /**
     * This label names the query and its source file. It keeps the query recognizable when it is
     * printed or logged.
     */
    public override fun toString(): String = "Synchronizable.sq:loadEstablishments"
  }

  internal inner class LoadEstablishmentQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("EstablishmentEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EstablishmentEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1_208_312_005,
      sql = "SELECT * FROM EstablishmentEntity WHERE id = ?",
      mapper = mapper,
      parameters = 1
    ) {
      // Exactly one parameter is declared, so only index 0 is bound.
      bindBytes(0, id.toBytes())
    }

    public override fun toString(): String = "Synchronizable.sq:loadEstablishment"
  }

  internal inner class LoadEcgReportsQuery<out T : Any>(
    public val id: Collection<UUID>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("EcgReportEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EcgReportEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val replacedQuery = createArguments(count = id.size)
      return driver.executeQuery(
        identifier = null,
        sql = "SELECT * FROM EcgReportEntity WHERE id IN $replacedQuery",
        mapper = mapper,
        parameters = id.size
      ) {
        id.forEachIndexed { index, id_ ->
          bindBytes(index + 0, id_.toBytes())
        }
      }
    }

    public override fun toString(): String = "Synchronizable.sq:loadEcgReports"
  }

  internal inner class LoadEcgReportQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("EcgReportEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EcgReportEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 670_608_705,
      sql = "SELECT * FROM EcgReportEntity WHERE id=?",
      mapper = mapper,
      parameters = 1
    ) {
      bindBytes(0, id.toBytes())
    }

    public override fun toString(): String = "Synchronizable.sq:loadEcgReport"
  }

  internal inner class LoadEcgReportsFromExamQuery<out T : Any>(
    public val examId: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("EcgReportEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EcgReportEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1_266_764_891,
      sql = "SELECT * FROM EcgReportEntity WHERE examId=?",
      mapper = mapper,
      parameters = 1
    ) {
      // This matches on examId, not on the report's own id, so it can return any number of rows,
      // including none.
      bindBytes(0, examId.toBytes())
    }

    public override fun toString(): String = "Synchronizable.sq:loadEcgReportsFromExam"
  }

  internal inner class LoadEcgRecordsQuery<out T : Any>(
    public val id: Collection<UUID>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      // The query reads a view, so the listener is registered on the tables named here. A write to
      // either table notifies the listener and re-runs this query.
      driver.addListener("EcgRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      // Removal must name exactly the tables given to addListener. Otherwise the listener stays
      // registered on the tables left out.
      driver.removeListener("EcgRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Same variable-size pattern as the establishment batch load. The placeholder count, the
      // parameters count and the number of bindings all come from id.size.
      val replacedQuery = createArguments(count = id.size)
      return driver.executeQuery(
        identifier = null,
        sql = "SELECT * FROM EcgRecordView WHERE id IN $replacedQuery",
        mapper = mapper,
        parameters = id.size
      ) {
        id.forEachIndexed { index, id_ ->
          bindBytes(index + 0, id_.toBytes())
        }
      }
    }

    public override fun toString(): String = "Synchronizable.sq:loadEcgRecords"
  }

  internal inner class LoadEcgRecordQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("EcgRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EcgRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 670_221_406,
      sql = "SELECT * FROM EcgRecordView WHERE id=?",
      mapper = mapper,
      parameters = 1
    ) {
      bindBytes(0, id.toBytes())
    }

    public override fun toString(): String = "Synchronizable.sq:loadEcgRecord"
  }

  internal inner class LoadEcgRecordItemQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      // The item view draws on all seven tables listed. A change to any of them, such as patient,
      // owner, breed or species data, invalidates this result.
      driver.addListener("EcgRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    /**
     * This list must stay identical to the one in addListener above.
     */
    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EcgRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1_371_515_759,
      sql = "SELECT * FROM EcgRecordEntityItem WHERE id = ?",
      mapper = mapper,
      parameters = 1
    ) {
      bindBytes(0, id.toBytes())
    }

    public override fun toString(): String = "Synchronizable.sq:loadEcgRecordItem"
  }

  internal inner class LoadNibpRecordQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      // Writes to either the NIBP table or the shared record table re-run this query.
      driver.addListener("NibpRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("NibpRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -237_696_426,
      sql = "SELECT * FROM NibpRecordView WHERE id=?",
      mapper = mapper,
      parameters = 1
    ) {
      bindBytes(0, id.toBytes())
    }

    public override fun toString(): String = "Synchronizable.sq:loadNibpRecord"
  }

  internal inner class LoadNibpRecordItemQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("NibpRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("NibpRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1_860_247_927,
      sql = "SELECT * FROM NibpRecordEntityItem WHERE id = ?",
      mapper = mapper,
      parameters = 1
    ) {
      bindBytes(0, id.toBytes())
    }

    public override fun toString(): String = "Synchronizable.sq:loadNibpRecordItem"
  }

  internal inner class LoadAnestheticRecordsQuery<out T : Any>(
    public val id: Collection<UUID>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      // Anesthetic records are read through a view, so both backing tables are watched.
      driver.addListener("AnestheticRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("AnestheticRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // The placeholder count tracks the collection size, which is why this statement is also run
      // without a cache identifier.
      val replacedQuery = createArguments(count = id.size)
      return driver.executeQuery(
        identifier = null,
        sql = "SELECT * FROM AnestheticRecordView WHERE id IN $replacedQuery",
        mapper = mapper,
        parameters = id.size
      ) {
        id.forEachIndexed { index, id_ ->
          bindBytes(index + 0, id_.toBytes())
        }
      }
    }

    public override fun toString(): String = "Synchronizable.sq:loadAnestheticRecords"
  }

  internal inner class LoadAnestheticRecordQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("AnestheticRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("AnestheticRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1_204_442_789,
      sql = "SELECT * FROM AnestheticRecordView WHERE id = ?",
      mapper = mapper,
      parameters = 1
    ) {
      bindBytes(0, id.toBytes())
    }

    public override fun toString(): String = "Synchronizable.sq:loadAnestheticRecord"
  }

  internal inner class LoadAnestheticRecordItemQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      // Same seven-table dependency as the other item queries. The first table named is the one
      // specific to this record kind.
      driver.addListener("AnestheticRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("AnestheticRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 401_042_264,
      sql = "SELECT * FROM AnestheticRecordEntityItem WHERE id = ?",
      mapper = mapper,
      parameters = 1
    ) {
      bindBytes(0, id.toBytes())
    }

    public override fun toString(): String = "Synchronizable.sq:loadAnestheticRecordItem"
  }

}
