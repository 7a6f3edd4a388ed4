/*
 * Turns one Events row into a T by reading columns 0 to 10 in order and handing them to the
 * factory.
 */
package events

import app.cash.sqldelight.db.SqlCursor
import vet.inpulse.analytics.model.Trackable

class EventRowMapper<T : Any>(
  private val factory: (String?, String?, String?, Trackable.Type, String?, String?, String?, String?, String?, String?, String?) -> T,
  private val queries: EventsQueries,
) : (SqlCursor) -> T {
  override fun invoke(cursor: SqlCursor): T = factory(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      queries.eventsAdapter.typeAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10)
    )
}
