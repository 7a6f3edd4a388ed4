/*
 * Android versions of the platform hooks. Both default factories throw on access, so the
 * application must pass its own. The database needs no readiness step or migration, and IDs are
 * random UUID strings.
 */
package vet.inpulse.analytics

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import java.util.UUID
import vet.inpulse.analytics.db.AnalyticsSqlDriverFactory

val defaultWorkManagerFactory: WorkManagerInstanceFactory
    get() = error("Android platform cannot create a default factory. Must be provided by the application.")
val defaultSqlDriverFactory: AnalyticsSqlDriverFactory
    get() = error("Android platform cannot create a default factory. Must be provided by the application.")
suspend fun ensureDbIsReady(sqlDriver: SqlDriver, schema: SqlSchema<*>) {}
val platformNeedsDbMigration = false
fun generateRandomId(): String = UUID.randomUUID().toString()
