/*
 * Opens an Android SQLite database with the given name for the analytics schema. synchronous()
 * wraps the schema for the driver and its open callback, which creates or upgrades the tables.
 */
package vet.inpulse.analytics.android

import android.content.Context
import app.cash.sqldelight.db.SqlDriver
import vet.inpulse.analytics.db.AnalyticsDatabase
import vet.inpulse.analytics.db.AnalyticsSqlDriverFactory
import app.cash.sqldelight.async.coroutines.synchronous
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

class AndroidSqlDriverFactory(
    private val context: Context
) : AnalyticsSqlDriverFactory {
    override fun getDriver(databaseName: String): SqlDriver {
        val schema = AnalyticsDatabase.Schema
        return AndroidSqliteDriver(
            schema.synchronous(), context, databaseName,
            callback = AndroidSqliteDriver.Callback(AnalyticsDatabase.Schema.synchronous())
        )
    }
}
