/*
 * Implements AnalyticsDatabase over a SqlDriver and defines its schema. AnalyticsDatabase's
 * companion calls the two KClass extensions, which keeps the private class hidden. The
 * implementation builds both query objects on the same driver it uses for transactions. Schema
 * creates the tables at version 1.
 */
package vet.inpulse.analytics.db.analytics

import events.EventsAdapter
import events.EventsQueries
import events.KeyValueQueries

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import kotlin.reflect.KClass

import vet.inpulse.analytics.db.AnalyticsDatabase

internal val KClass<AnalyticsDatabase>.schema: SqlSchema<QueryResult.AsyncValue<Unit>>
  get() = AnalyticsDatabaseImpl.Schema

internal fun KClass<AnalyticsDatabase>.newInstance(driver: SqlDriver, EventsAdapter: EventsAdapter): AnalyticsDatabase
    = AnalyticsDatabaseImpl(driver, EventsAdapter)

private class AnalyticsDatabaseImpl(
    driver: SqlDriver,
    EventsAdapter: EventsAdapter,
) : SuspendingTransacterImpl(driver),
    AnalyticsDatabase {
    // EventsAdapter goes only to EventsQueries, while KeyValueQueries takes the driver alone.
    override val eventsQueries: EventsQueries = EventsQueries(driver, EventsAdapter)

    override val keyValueQueries: KeyValueQueries = KeyValueQueries(driver)

    public object Schema : SqlSchema<QueryResult.AsyncValue<Unit>> {
        override val version: Long
            get() = 1

        // Runs the two CREATE TABLE statements in order, awaiting each before starting the next.
        // KeyValue's primary key allows one row per key, and in Events only type is required.
        override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
            driver.execute(
                identifier = null,
                sql = """
                |CREATE TABLE KeyValue (
                |    key TEXT NOT NULL,
                |    value TEXT,
                |    CONSTRAINT pk_key_value PRIMARY KEY (key)
                |)
                """.trimMargin(),
                parameters = 0,
                binders = null,
            ).await()
            driver.execute(
                identifier = null,
                sql = """
                |CREATE TABLE Events (
                |    userId TEXT,
                |    anonymousId TEXT,
                |    messageId TEXT,
                |    type TEXT NOT NULL,
                |    context TEXT,
                |    timestamp TEXT,
                |    traits TEXT,
                |    event TEXT,
                |    properties TEXT,
                |    name TEXT,
                |    groupId TEXT
                |)
                """.trimMargin(),
                parameters = 0,
                binders = null,
            ).await()
        }

        // Performs no steps for any version pair, so a database at an older version is left
        // unchanged.
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue { }
    }
}
