/*
 * Builds the SQLDelight driver and a private storage folder from a Koin scope's Android context.
 * The driver uses the DatabaseMonitor schema and turns on foreign key enforcement whenever a
 * connection opens. It can be wrapped in a logging driver. A null database name gives an in-memory
 * database.
 */
package vet.inpulse.core.android

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.cash.sqldelight.logs.LogSqliteDriver
import org.koin.android.ext.koin.androidContext
import java.io.File
import org.koin.core.scope.Scope
import vet.inpulse.core.client.persistence.database.DatabaseMonitor
import vet.inpulse.core.client.persistence.persistenceLogModule

private val logger = persistenceLogModule.getLogger("SQL")

internal fun Scope.createSqlDriver(databaseName: String?, logQueries: Boolean): SqlDriver {
    val logger = persistenceLogModule.getLogger("SQL")
    val baseDriver = AndroidSqliteDriver(
        schema = DatabaseMonitor.schema,
        context = androidContext(),
        name = databaseName,
        callback = object : AndroidSqliteDriver.Callback(schema = DatabaseMonitor.schema) {
            override fun onOpen(db: SupportSQLiteDatabase) {
                db.execSQL("PRAGMA foreign_keys=ON;")
            }
        },
    )

    // With logQueries, each statement is passed to the "SQL" logger at debug level; otherwise the
    // plain driver is returned unchanged.
    return baseDriver
        .let { if (logQueries) LogSqliteDriver(baseDriver) { logger.d { it } } else it }
}

internal fun Scope.getPpgParametersFolder(): File {
    // getDir creates the directory if it is missing; MODE_PRIVATE limits access to this app.
    return androidContext().getDir("ppg-params", Context.MODE_PRIVATE)
}
