/*
 * Carries the column adapter that converts Trackable.Type to and from its stored string.
 */
package events

import app.cash.sqldelight.ColumnAdapter
import vet.inpulse.analytics.model.Trackable

class EventsAdapter(
    val typeAdapter: ColumnAdapter<Trackable.Type, String>,
)
