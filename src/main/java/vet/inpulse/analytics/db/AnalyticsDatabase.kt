/*
 * Declares the analytics database, which exposes EventsQueries and KeyValueQueries along with
 * suspending transactions. The companion's invoke and Schema forward to the generated
 * implementation, so callers build the database from a SqlDriver and an EventsAdapter.
 */
package vet.inpulse.analytics.db

import events.EventsAdapter
import events.EventsQueries
import events.KeyValueQueries

import app.cash.sqldelight.SuspendingTransacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import vet.inpulse.analytics.db.analytics.newInstance
import vet.inpulse.analytics.db.analytics.schema

public interface AnalyticsDatabase : SuspendingTransacter {
    public val eventsQueries: EventsQueries

    public val keyValueQueries: KeyValueQueries

    public companion object {
        public operator fun invoke(driver: SqlDriver, EventsAdapter: EventsAdapter): AnalyticsDatabase = AnalyticsDatabase::class.newInstance(driver, EventsAdapter)

        public val Schema: SqlSchema<QueryResult.AsyncValue<Unit>>
            get() = AnalyticsDatabase::class.schema
    }
}
