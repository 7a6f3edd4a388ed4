package vet.inpulse.analytics

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import java.util.UUID
import vet.inpulse.analytics.db.AnalyticsSqlDriverFactory

/**
 * Reading either default on Android always throws IllegalStateException; the app must provide
 * both.
 */
actual val defaultWorkManagerFactory: WorkManagerInstanceFactory
    get() = error("Android platform cannot create a default factory. Must be provided by the application.")
actual val defaultSqlDriverFactory: AnalyticsSqlDriverFactory
    get() = error("Android platform cannot create a default factory. Must be provided by the application.")
/**
 * A no-op on Android, matching platformNeedsDbMigration being false.
 */
actual suspend fun ensureDbIsReady(sqlDriver: SqlDriver, schema: SqlSchema<*>) {}
actual val platformNeedsDbMigration = false
/**
 * A random UUID in its 36-character string form.
 */
actual fun generateRandomId(): String = UUID.randomUUID().toString()
