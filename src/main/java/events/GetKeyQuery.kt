/*
 * Looks up KeyValue rows by key through a query whose rows a CursorMapper turns into T. Listeners
 * register under the KeyValue table name, so they are told whenever something notifies that table.
 */
package events

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

class GetKeyQuery<out T : Any>(
  private val database: KeyValueQueries,
  private val key: String,
  mapper: CursorMapper<T>,
) : Query<T>(mapper) {
  /**
   * The key is the sole bound parameter, so a key with no row yields an empty result rather than
   * an error.
   */
  override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = database.queryDriver.executeQuery(
      -1617002994, """SELECT * FROM KeyValue WHERE key = ?""", mapper, 1) {
      bindString(0, key)
    }

  override fun addListener(listener: Query.Listener) {
    database.queryDriver.addListener("KeyValue", listener = listener)
  }

  override fun removeListener(listener: Query.Listener) {
    database.queryDriver.removeListener("KeyValue", listener = listener)
  }

  /**
   * The label identifies this query as getKey from KeyValue.sq in output.
   */
  override fun toString(): String = "KeyValue.sq:getKey"
}
