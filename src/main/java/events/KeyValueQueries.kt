/*
 * Reads values by key from the KeyValue table, and after each write tells live queries on that
 * table to refresh.
 */
package events

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * Queries of the KeyValue table of the analytics database.
 */
class KeyValueQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  internal val queryDriver: SqlDriver = driver

  fun <T : Any> getKey(key: String, mapper: (key: String, value: String?) -> T): Query<T> =
    GetKeyQuery(this, key, CursorMapper(mapper))

  fun getKey(key: String): Query<KeyValueRecord> = getKey(key, KeyValueFactory)

  suspend fun setKey(key: String, value: String?) {
    // INSERT OR REPLACE drops any row that the new one conflicts with, so with a unique key a
    // second set keeps only the last value.
    driver.execute(null, """INSERT OR REPLACE INTO KeyValue (key, value) VALUES (?, ?)""", 2) {
      bindString(0, key)
      bindString(1, value)
    }.await()
    // This runs only after the await, so refreshed queries see the written row.
    notifyQueries(-1617002994) { emit -> emit("KeyValue") }
  }
}
