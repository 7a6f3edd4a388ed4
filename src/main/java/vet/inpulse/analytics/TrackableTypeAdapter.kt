/*
 * Stores Trackable.Type as its dbName text and reads it back through Trackable.Type.parse.
 */
package vet.inpulse.analytics

import app.cash.sqldelight.ColumnAdapter
import vet.inpulse.analytics.model.Trackable

internal object TrackableTypeAdapter : ColumnAdapter<Trackable.Type, String> {
    override fun decode(databaseValue: String): Trackable.Type = Trackable.Type.parse(databaseValue)
    override fun encode(value: Trackable.Type): String = value.dbName
}
