/*
 * Holds shared callbacks: both notifiers report the Events table as changed, and ROW_ID_MAPPER
 * reads column 0 as a non-null Long.
 */
package events

import app.cash.sqldelight.db.SqlCursor

object EventsNotifier {
  val INSERT_NOTIFIER: ((String) -> Unit) -> Unit = {
          emitter -> emitter("Events")
      }
  val DELETE_NOTIFIER: ((String) -> Unit) -> Unit = {
          emitter -> emitter("Events")
      }
  val ROW_ID_MAPPER: (SqlCursor) -> Long = {
      it.getLong(0)!!
    }
}
