/*
 * Supplies a SQLDelight driver for a given database name.
 */
package vet.inpulse.analytics.db

import app.cash.sqldelight.db.SqlDriver

interface AnalyticsSqlDriverFactory {
    fun getDriver(databaseName: String): SqlDriver
}
