/*
 * Serves as the entry point for the Events table. The select calls build lazy EventQuery objects
 * bound to this instance's driver and adapter. Each suspend write runs one statement, awaits it,
 * and then notifies listeners of the Events table.
 */
package events

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import vet.inpulse.analytics.model.Trackable

class EventsQueries(
  driver: SqlDriver,
  val eventsAdapter: EventsAdapter,
) : TransacterImpl(driver) {
  /**
   * Exposed to the query classes so that they execute statements and register listeners on this
   * same driver.
   */
  internal val queryDriver: SqlDriver = driver

  fun <T : Any> selectLastEvents(
    limit: Long,
    mapper: (String?, String?, String?, Trackable.Type, String?, String?, String?, String?, String?, String?, String?) -> T,
  ): Query<T> = EventQuery(this, limit, EventRowMapper(mapper, this))

  fun selectLastEvents(limit: Long): Query<EventRecord> = selectLastEvents(limit, EventRecordFactory)

  fun selectEventRowAtOffset(offset: Long): Query<Long> = EventQuery(this, offset, EventsNotifier.ROW_ID_MAPPER)

  /**
   * The argument is compared against rowid rather than used as a position, so passing 5 deletes
   * every row with rowid 5 or lower.
   */
  suspend fun deleteEventsUpTo(offset: Long) {
    driver.execute(1154189679, """DELETE FROM Events WHERE Events.rowid <= ?""", 1) {
      bindLong(0, offset)
    }.await()
    // Notification comes after the awaited delete, so listeners re-query only once the rows are
    // gone.
    notifyQueries(1154189679, EventsNotifier.DELETE_NOTIFIER)
  }

  /**
   * Binds the eleven fields positionally, so the table's column order must match EventRecord's
   * field order.
   */
  suspend fun insertEvent(entry: EventRecord) {
    driver.execute(743839089, """INSERT INTO Events VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 11) {
      entry.run {
      bindString(0, userId)
      bindString(1, anonymousId)
      bindString(2, messageId)
      // The type is the only field encoded through the adapter, mirroring the decode in
      // EventRowMapper.
      eventsAdapter.typeAdapter.encode(type).let { encoded_type ->
                        bindString(3, encoded_type)
                    }
      bindString(4, context)
      bindString(5, timestamp)
      bindString(6, traits)
      bindString(7, event)
      bindString(8, properties)
      bindString(9, name)
      bindString(10, groupId)
    }
      }.await()
    notifyQueries(743839089, EventsNotifier.INSERT_NOTIFIER)
  }
}
