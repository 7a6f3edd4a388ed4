package vet.inpulse.analytics.android

import android.content.Context
import app.cash.sqldelight.db.SqlDriver
import vet.inpulse.analytics.db.AnalyticsDatabase
import vet.inpulse.analytics.db.AnalyticsSqlDriverFactory
import x2.i_2

class AndroidSqlDriverFactory(
    private val context: Context
) : AnalyticsSqlDriverFactory {
    override fun getDriver(databaseName: String): SqlDriver {
        val schema = AnalyticsDatabase.Schema
        // Each call opens a new driver; the driver and the callback use the same Schema.
        return i_2(
            schema, context, databaseName,
            callback = AsyncCallback(AnalyticsDatabase.Schema)
        )
    }
}
