/*
 * Wraps the two ordered selects on the Events table as one observable query. The constructor
 * overload chosen fixes the variant, and the variant decides which SQL execute runs. Listeners
 * register on the driver under the Events table name, so inserts and deletes that notify that name
 * reach them.
 */
package events

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

// Variant 0 selects the oldest events up to a limit, any other variant selects the row id at an offset.
class EventQuery<out T : Any> private constructor(
  private val variant: Int,
  private val database: EventsQueries,
  private val limitOrOffset: Long,
  mapper: (SqlCursor) -> T,
) : Query<T>(mapper) {
  /**
   * An EventRowMapper argument resolves to the more specific overload below, so this one only
   * receives other mappers, such as the row id reader.
   */
  constructor(database: EventsQueries, offset: Long, mapper: (SqlCursor) -> T) : this(1, database, offset, mapper)

  constructor(database: EventsQueries, limit: Long, mapper: EventRowMapper<T>) : this(0, database, limit, mapper)

  override fun addListener(listener: Query.Listener) {
    database.queryDriver.addListener("Events", listener = listener)
  }

  override fun removeListener(listener: Query.Listener) {
    database.queryDriver.removeListener("Events", listener = listener)
  }

  /**
   * Both statements bind limitOrOffset as their single parameter at index 0. With a value of 3,
   * variant 0 returns the three lowest-rowid rows, and the other variant returns the fourth row's
   * id, or no row if fewer exist.
   */
  override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = when (variant) {
      0 -> database.queryDriver.executeQuery(
        -1241405289,
        """SELECT * FROM Events ORDER BY Events.rowid ASC LIMIT ?""",
        mapper,
        1
      ) {
        bindLong(0, limitOrOffset)
      }
      else -> database.queryDriver.executeQuery(
        1226914542,
        """SELECT Events.rowid id FROM Events ORDER BY Events.rowid ASC LIMIT 1 OFFSET ?""",
        mapper,
        1
      ) {
        bindLong(0, limitOrOffset)
      }
    }

  /**
   * The label depends on the variant, so the two variants appear under different names in output.
   */
  override fun toString(): String = when (variant) {
        0 -> "Events.sq:selectLastEvents"
        else -> "Events.sq:selectEventRowAtOffset"
      }
}
