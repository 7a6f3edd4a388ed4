/*
 * Reads and writes the data that belongs to a record: NIBP results, monitor events, drug
 * infusions, record data headers and stream data headers. Each load method returns a
 * RecordDataQuery that holds its SQL, its parameter count, a binder and a cursor mapper. The query
 * registers listeners on the driver for each table it names, so it runs again when one of those
 * tables is written. Every write goes through write, which runs the statement and then notifies
 * the tables it names. The adapters passed in convert UUIDs, enums and units to the stored String,
 * Long or Double columns and back. Every mapper reads columns by position, so each one depends on
 * the column order of its table or view.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import java.util.UUID
import vet.inpulse.core.models.model.RecordDataType
import vet.inpulse.core.models.model.StreamDataType

/**
 * Queries of the data recorded into a record: NIBP results, monitor events, drug infusions, the
 * record data headers and the stream data headers (tables of DatabaseMonitorImpl.Schema).
 */
public class RecordDataQueries(
  driver: SqlDriver,
  internal val MonitorEventEntityAdapter: MonitorEventEntity.Adapter,
  internal val NibpResultEntityAdapter: NibpResultEntity.Adapter,
  internal val DrugInfusionEntityAdapter: DrugInfusionEntity.Adapter,
  internal val RecordDataHeaderEntityAdapter: RecordDataHeaderEntity.Adapter,
  internal val RecordEntityAdapter: RecordEntity.Adapter,
  internal val StreamDataHeaderEntityAdapter: StreamDataHeaderEntity.Adapter,
) : TransacterImpl(driver) {

  /** A query whose SQL takes its values as parameters and re-runs when one of its tables changes. */
  public inner class RecordDataQuery<out T : Any>(
    private val tables: Array<String>,
    private val label: String,
    private val sql: String,
    private val parameters: Int,
    private val binders: SqlPreparedStatement.() -> Unit,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers the listener on every table in tables. For a join such as
     * loadAllRecordDataHeaders, that means a write to either RecordDataHeaderEntity or
     * RecordEntity re-runs the query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener(*tables, listener = listener)
    }

    /**
     * Uses the same table list as addListener, so the listener comes off every table it was added
     * to.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener(*tables, listener = listener)
    }

    /**
     * The query has no statement identifier. The binders set the parameters, and the mapper is
     * handed in by Query.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
      driver.executeQuery(null, sql, mapper, parameters, binders)

    override fun toString(): String = "RecordData.sq:$label"
  }

  /**
   * Encodes a record id through RecordEntity's id adapter. The recordId parameters of the other
   * tables' queries use it as well.
   */
  private fun id(value: UUID): String = RecordEntityAdapter.idAdapter.encode(value)

  /**
   * In SQL, "= NULL" matches no row. When orgId is null, the operator becomes IS, which gives
   * "orgId IS ?" with NULL bound, and that selects rows that have no organization.
   */
  private fun orgIs(orgId: UUID?) = if (orgId == null) "IS" else "="

  /**
   * Reads the 15 columns of SELECT * by position. The local int helper decodes columns 1–3 and
   * 5–12 through systolicValueAdapter. Column 4 is the raw timestamp and column 13 the deleted
   * flag. Only column 14, pulsePerMinute, may be NULL.
   */
  private fun nibpResult(c: SqlCursor): NibpResultEntity {
    val a = NibpResultEntityAdapter
    fun int(i: Int) = a.systolicValueAdapter.decode(c.getLong(i)!!)
    return NibpResultEntity(a.recordIdAdapter.decode(c.getString(0)!!), int(1), int(2), int(3), c.getLong(4)!!,
      int(5), int(6), int(7), int(8), int(9), int(10), int(11), int(12), c.getBoolean(13)!!,
      c.getLong(14)?.let { a.pulsePerMinuteAdapter.decode(it) })
  }

  /**
   * eventDescription (column 1) and eventType (column 3) may be NULL. recordId is the last column,
   * index 4.
   */
  private fun monitorEvent(c: SqlCursor) = MonitorEventEntity(
    MonitorEventEntityAdapter.idAdapter.decode(c.getString(0)!!), c.getString(1), c.getLong(2)!!,
    c.getLong(3)?.let { MonitorEventEntityAdapter.eventTypeAdapter.decode(it) },
    MonitorEventEntityAdapter.recordIdAdapter.decode(c.getString(4)!!))

  /**
   * Columns 3, 5, 7, 9 and 10 may be NULL: constituentUnit, diluentUnit, finalTime, timeUnit and
   * dosageUnit. dosageUnit is stored as text, and the other units as integers.
   */
  private fun drugInfusion(c: SqlCursor): DrugInfusionEntity {
    val a = DrugInfusionEntityAdapter
    return DrugInfusionEntity(a.idAdapter.decode(c.getString(0)!!), a.recordIdAdapter.decode(c.getString(1)!!),
      a.amountAdapter.decode(c.getDouble(2)!!), c.getLong(3)?.let { a.constituentUnitAdapter.decode(it) },
      c.getBoolean(4)!!, c.getLong(5)?.let { a.diluentUnitAdapter.decode(it) }, a.drugIdAdapter.decode(c.getLong(6)!!),
      c.getLong(7), c.getLong(8)!!, c.getLong(9)?.let { a.timeUnitAdapter.decode(it) },
      c.getString(10)?.let { a.dosageUnitAdapter.decode(it) })
  }

  /**
   * Reads recordId, recordDataType and lastModified, in that order.
   */
  private fun recordDataHeader(c: SqlCursor) = RecordDataHeaderEntity(
    RecordDataHeaderEntityAdapter.recordIdAdapter.decode(c.getString(0)!!),
    RecordDataHeaderEntityAdapter.recordDataTypeAdapter.decode(c.getLong(1)!!), c.getLong(2)!!)

  /**
   * Builds a cursor mapper for the seven columns of StreamDataHeaderView, so a caller can supply
   * any result type. Column 6 is the record's orgId. It is decoded with RecordEntity's orgId
   * adapter and is null when the record has no organization.
   */
  private fun <T : Any> streamHeader(
    mapper: (UUID, StreamDataType, String, Long, Long, Long, UUID?) -> T,
  ): (SqlCursor) -> T = { c ->
    mapper(StreamDataHeaderEntityAdapter.recordIdAdapter.decode(c.getString(0)!!),
      StreamDataHeaderEntityAdapter.streamTypeAdapter.decode(c.getLong(1)!!), c.getString(2)!!, c.getLong(3)!!,
      c.getLong(4)!!, c.getLong(5)!!, c.getString(6)?.let { RecordEntityAdapter.orgIdAdapter.decode(it) })
  }

  /**
   * Built once and shared by every query that returns StreamDataHeaderView.
   */
  private val streamHeaderView = streamHeader(::StreamDataHeaderView)

  /**
   * Runs the statement, then notifies the queries under the SQL's hash with each table named in
   * tables. Only queries that listen on one of those tables re-run. The stream header view queries
   * listen on StreamDataHeaderEntity, so they are refreshed by stream header writes.
   */
  private fun write(sql: String, parameters: Int, vararg tables: String, binders: SqlPreparedStatement.() -> Unit) {
    driver.execute(null, sql, parameters, binders)
    notifyQueries(sql.hashCode()) { emit -> tables.forEach(emit) }
  }

  /**
   * Includes soft-deleted results. loadNonDeletedNibpResults is the variant that filters them out.
   */
  public fun loadAllNibpResultsFromRecord(recordId: UUID): Query<NibpResultEntity> = RecordDataQuery(
    arrayOf("NibpResultEntity"), "loadAllNibpResultsFromRecord",
    "SELECT * FROM NibpResultEntity WHERE recordId = ? ORDER BY timestamp", 1, { bindString(0, id(recordId)) },
    ::nibpResult)

  /**
   * Skips rows whose deleted flag was set by updateDeleteStatusFromNibpResult.
   */
  public fun loadNonDeletedNibpResults(recordId: UUID): Query<NibpResultEntity> = RecordDataQuery(
    arrayOf("NibpResultEntity"), "loadNonDeletedNibpResults",
    "SELECT * FROM NibpResultEntity WHERE recordId = ? AND deleted = 0 ORDER BY timestamp", 1,
    { bindString(0, id(recordId)) }, ::nibpResult)

  /**
   * Matches on recordId and timestamp together, which saveNibpResult and
   * updateDeleteStatusFromNibpResult also use to address a result.
   */
  public fun loadNibpResult(recordId: UUID, timestamp: Long): Query<NibpResultEntity> = RecordDataQuery(
    arrayOf("NibpResultEntity"), "loadNibpResult",
    "SELECT * FROM NibpResultEntity WHERE recordId = ? AND timestamp = ?", 2,
    { bindString(0, id(recordId)); bindLong(1, timestamp) }, ::nibpResult)

  /**
   * Ordering by timestamp with LIMIT 1 yields the earliest timestamp. The result is empty when the
   * record has no NIBP results.
   */
  public fun loadFirstTimestampFromNibpResults(recordId: UUID): Query<Long> = RecordDataQuery(
    arrayOf("NibpResultEntity"), "loadFirstTimestampFromNibpResults",
    "SELECT timestamp FROM NibpResultEntity WHERE recordId = ? ORDER BY timestamp LIMIT 1", 1,
    { bindString(0, id(recordId)) }) { it.getLong(0)!! }

  /**
   * INSERT OR REPLACE overwrites any row that collides on a unique key instead of failing. The
   * bind indexes follow the column list: 0 for recordId, 1–3 for the values, 4 for timestamp, 5–12
   * for the indices, 13 for deleted and 14 for pulsePerMinute. For example, meanIndex is at
   * position 1 of the index list and binds to 5 + 1 = 6.
   */
  public fun saveNibpResult(entity: NibpResultEntity) {
    val a = NibpResultEntityAdapter
    write("INSERT OR REPLACE INTO NibpResultEntity (recordId, systolicValue, meanValue, diastolicValue, timestamp, " +
      "systolicIndex, meanIndex, diastolicIndex, leftTrimIndex, rightTrimIndex, calculatedSystolicIndex, " +
      "calculatedMeanIndex, calculatedDiastolicIndex, deleted, pulsePerMinute) " +
      "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 15, "NibpResultEntity") {
      bindString(0, a.recordIdAdapter.encode(entity.recordId))
      // Binds the three pressure values to indexes 1, 2 and 3.
      listOf(entity.systolicValue, entity.meanValue, entity.diastolicValue).forEachIndexed { i, v ->
        bindLong(1 + i, a.systolicValueAdapter.encode(v))
      }
      bindLong(4, entity.timestamp)
      listOf(entity.systolicIndex, entity.meanIndex, entity.diastolicIndex, entity.leftTrimIndex,
        entity.rightTrimIndex, entity.calculatedSystolicIndex, entity.calculatedMeanIndex,
        entity.calculatedDiastolicIndex).forEachIndexed { i, v -> bindLong(5 + i, a.systolicIndexAdapter.encode(v)) }
      bindBoolean(13, entity.deleted)
      // A null pulsePerMinute is bound as NULL.
      bindLong(14, entity.pulsePerMinute?.let { a.pulsePerMinuteAdapter.encode(it) })
    }
  }

  /**
   * Soft delete: only the flag changes, and the row stays. Passing false restores a result.
   */
  public fun updateDeleteStatusFromNibpResult(deleted: Boolean, recordId: UUID, timestamp: Long) =
    write("UPDATE NibpResultEntity SET deleted = ? WHERE recordId = ? AND timestamp = ?", 3, "NibpResultEntity") {
      bindBoolean(0, deleted)
      bindString(1, id(recordId))
      bindLong(2, timestamp)
    }

  /**
   * Removes the rows. Unlike the deleted flag, this cannot be undone through these queries.
   */
  public fun deleteAllNibpResultsFromRecord(recordId: UUID) =
    write("DELETE FROM NibpResultEntity WHERE recordId = ?", 1, "NibpResultEntity") { bindString(0, id(recordId)) }

  public fun loadAllMonitorEventsFromRecord(recordId: UUID): Query<MonitorEventEntity> = RecordDataQuery(
    arrayOf("MonitorEventEntity"), "loadAllMonitorEventsFromRecord",
    "SELECT * FROM MonitorEventEntity WHERE recordId = ? ORDER BY timestamp", 1, { bindString(0, id(recordId)) },
    ::monitorEvent)

  /**
   * Replaces an existing event with the same id. The columns are bound in the order of the column
   * list.
   */
  public fun saveMonitorEvent(entity: MonitorEventEntity) {
    val a = MonitorEventEntityAdapter
    write("INSERT OR REPLACE INTO MonitorEventEntity (id, eventDescription, timestamp, eventType, recordId) " +
      "VALUES (?, ?, ?, ?, ?)", 5, "MonitorEventEntity") {
      bindString(0, a.idAdapter.encode(entity.id))
      bindString(1, entity.eventDescription)
      bindLong(2, entity.timestamp)
      // A null eventType is stored as NULL, which monitorEvent decodes back to null.
      bindLong(3, entity.eventType?.let { a.eventTypeAdapter.encode(it) })
      bindString(4, a.recordIdAdapter.encode(entity.recordId))
    }
  }

  public fun deleteMonitorEvent(id: UUID) =
    write("DELETE FROM MonitorEventEntity WHERE id = ?", 1, "MonitorEventEntity") {
      bindString(0, MonitorEventEntityAdapter.idAdapter.encode(id))
    }

  public fun deleteAllMonitorEventsFromRecord(recordId: UUID) =
    write("DELETE FROM MonitorEventEntity WHERE recordId = ?", 1, "MonitorEventEntity") { bindString(0, id(recordId)) }

  public fun loadAllDrugInfusionsFromRecord(recordId: UUID): Query<DrugInfusionEntity> = RecordDataQuery(
    arrayOf("DrugInfusionEntity"), "loadAllDrugInfusionsFromRecord",
    "SELECT * FROM DrugInfusionEntity WHERE recordId = ? ORDER BY initialTime", 1, { bindString(0, id(recordId)) },
    ::drugInfusion)

  public fun saveDrugInfusion(entity: DrugInfusionEntity) {
    val a = DrugInfusionEntityAdapter
    // Eleven parameters. Nullable units and finalTime are bound as NULL when absent.
    write("INSERT OR REPLACE INTO DrugInfusionEntity (id, recordId, amount, constituentUnit, continuous, " +
      "diluentUnit, drugId, finalTime, initialTime, timeUnit, dosageUnit) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
      11, "DrugInfusionEntity") {
      bindString(0, a.idAdapter.encode(entity.id))
      bindString(1, a.recordIdAdapter.encode(entity.recordId))
      bindDouble(2, a.amountAdapter.encode(entity.amount))
      bindLong(3, entity.constituentUnit?.let { a.constituentUnitAdapter.encode(it) })
      bindBoolean(4, entity.continuous)
      bindLong(5, entity.diluentUnit?.let { a.diluentUnitAdapter.encode(it) })
      bindLong(6, a.drugIdAdapter.encode(entity.drugId))
      bindLong(7, entity.finalTime)
      bindLong(8, entity.initialTime)
      bindLong(9, entity.timeUnit?.let { a.timeUnitAdapter.encode(it) })
      bindString(10, entity.dosageUnit?.let { a.dosageUnitAdapter.encode(it) })
    }
  }

  public fun deleteDrugInfusion(id: UUID) =
    write("DELETE FROM DrugInfusionEntity WHERE id = ?", 1, "DrugInfusionEntity") {
      bindString(0, DrugInfusionEntityAdapter.idAdapter.encode(id))
    }

  public fun deleteAllDrugInfusionsFromRecord(recordId: UUID) =
    write("DELETE FROM DrugInfusionEntity WHERE recordId = ?", 1, "DrugInfusionEntity") { bindString(0, id(recordId)) }

  /**
   * Joins RecordEntity because the organization is stored on the record, not on the header.
   */
  public fun loadAllRecordDataHeaders(orgId: UUID?): Query<RecordDataHeaderEntity> = RecordDataQuery(
    arrayOf("RecordDataHeaderEntity", "RecordEntity"), "loadAllRecordDataHeaders",
    "SELECT h.* FROM RecordDataHeaderEntity AS h JOIN RecordEntity AS r ON r.id = h.recordId WHERE r.orgId ${orgIs(orgId)} ?",
    1, { bindString(0, orgId?.let { RecordEntityAdapter.orgIdAdapter.encode(it) }) }, ::recordDataHeader)

  /**
   * Saving a header again with the same key replaces its lastModified.
   */
  public fun saveRecordDataHeader(entity: RecordDataHeaderEntity) =
    write("INSERT OR REPLACE INTO RecordDataHeaderEntity (recordId, recordDataType, lastModified) VALUES (?, ?, ?)",
      3, "RecordDataHeaderEntity") {
      bindString(0, RecordDataHeaderEntityAdapter.recordIdAdapter.encode(entity.recordId))
      bindLong(1, RecordDataHeaderEntityAdapter.recordDataTypeAdapter.encode(entity.recordDataType))
      bindLong(2, entity.lastModified)
    }

  /**
   * The view draws on RecordEntity for orgId, so the query listens on both tables.
   */
  public fun loadAllStreamDataHeaders(orgId: UUID?): Query<StreamDataHeaderView> = RecordDataQuery(
    arrayOf("StreamDataHeaderEntity", "RecordEntity"), "loadAllStreamDataHeaders",
    "SELECT * FROM StreamDataHeaderView WHERE orgId ${orgIs(orgId)} ?", 1,
    { bindString(0, orgId?.let { RecordEntityAdapter.orgIdAdapter.encode(it) }) }, streamHeaderView)

  /**
   * Selects headers changed locally since the server copy. For example, lastModified 20 with
   * serverLastModified 10 is included, while equal values are not.
   */
  public fun loadStreamDataHeadersToUpload(orgId: UUID?): Query<StreamDataHeaderView> = RecordDataQuery(
    arrayOf("StreamDataHeaderEntity", "RecordEntity"), "loadStreamDataHeadersToUpload",
    "SELECT * FROM StreamDataHeaderView WHERE orgId ${orgIs(orgId)} ? AND lastModified > serverLastModified", 1,
    { bindString(0, orgId?.let { RecordEntityAdapter.orgIdAdapter.encode(it) }) }, streamHeaderView)

  /**
   * The generic overload lets a caller map the seven view columns to its own type. The other
   * overload passes StreamDataHeaderView's constructor.
   */
  public fun <T : Any> loadAllStreamDataHeadersFromRecord(
    recordId: UUID,
    mapper: (UUID, StreamDataType, String, Long, Long, Long, UUID?) -> T,
  ): Query<T> = RecordDataQuery(arrayOf("StreamDataHeaderEntity", "RecordEntity"), "loadAllStreamDataHeadersFromRecord",
    "SELECT * FROM StreamDataHeaderView WHERE recordId = ?", 1, { bindString(0, id(recordId)) }, streamHeader(mapper))

  public fun loadAllStreamDataHeadersFromRecord(recordId: UUID): Query<StreamDataHeaderView> =
    loadAllStreamDataHeadersFromRecord(recordId, ::StreamDataHeaderView)

  public fun loadStreamDataHeadersFromRecordAndType(recordId: UUID, streamType: StreamDataType): Query<StreamDataHeaderView> =
    RecordDataQuery(arrayOf("StreamDataHeaderEntity", "RecordEntity"), "loadStreamDataHeadersFromRecordAndType",
      "SELECT * FROM StreamDataHeaderView WHERE recordId = ? AND streamType = ?", 2,
      { bindString(0, id(recordId)); bindLong(1, StreamDataHeaderEntityAdapter.streamTypeAdapter.encode(streamType)) },
      streamHeaderView)

  /**
   * A header is addressed by recordId, streamType and streamId together.
   */
  public fun loadStreamDataHeader(recordId: UUID, streamType: StreamDataType, streamId: String): Query<StreamDataHeaderView> =
    RecordDataQuery(arrayOf("StreamDataHeaderEntity", "RecordEntity"), "loadStreamDataHeader",
      "SELECT * FROM StreamDataHeaderView WHERE recordId = ? AND streamType = ? AND streamId = ?", 3, {
        bindString(0, id(recordId))
        bindLong(1, StreamDataHeaderEntityAdapter.streamTypeAdapter.encode(streamType))
        bindString(2, streamId)
      }, streamHeaderView)

  /**
   * Writing serverLastModified equal to lastModified keeps the header out of
   * loadStreamDataHeadersToUpload.
   */
  public fun saveStreamDataHeader(entity: StreamDataHeaderEntity) =
    write("INSERT OR REPLACE INTO StreamDataHeaderEntity (recordId, streamType, streamId, size, lastModified, " +
      "serverLastModified) VALUES (?, ?, ?, ?, ?, ?)", 6, "StreamDataHeaderEntity") {
      bindString(0, StreamDataHeaderEntityAdapter.recordIdAdapter.encode(entity.recordId))
      bindLong(1, StreamDataHeaderEntityAdapter.streamTypeAdapter.encode(entity.streamType))
      bindString(2, entity.streamId)
      bindLong(3, entity.size)
      bindLong(4, entity.lastModified)
      bindLong(5, entity.serverLastModified)
    }

  public fun deleteAllStreamDataHeadersFromRecord(recordId: UUID) =
    write("DELETE FROM StreamDataHeaderEntity WHERE recordId = ?", 1, "StreamDataHeaderEntity") {
      bindString(0, id(recordId))
    }

  /**
   * Deletes every stream of one type for the record, whatever its streamId.
   */
  public fun deleteAllStreamDataHeadersFromRecordAndType(recordId: UUID, streamType: StreamDataType) =
    write("DELETE FROM StreamDataHeaderEntity WHERE recordId = ? AND streamType = ?", 2, "StreamDataHeaderEntity") {
      bindString(0, id(recordId))
      bindLong(1, StreamDataHeaderEntityAdapter.streamTypeAdapter.encode(streamType))
    }

  /**
   * Removes a single header, using the same three-part key as loadStreamDataHeader.
   */
  public fun deleteStreamDataHeaderFromRecord(recordId: UUID, streamType: StreamDataType, streamId: String) =
    write("DELETE FROM StreamDataHeaderEntity WHERE recordId = ? AND streamType = ? AND streamId = ?", 3,
      "StreamDataHeaderEntity") {
      bindString(0, id(recordId))
      bindLong(1, StreamDataHeaderEntityAdapter.streamTypeAdapter.encode(streamType))
      bindString(2, streamId)
    }
}
