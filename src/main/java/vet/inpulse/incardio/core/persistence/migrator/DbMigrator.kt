/*
 * Brings a JDBC database to the schema version this code expects, within one transaction on the
 * given connection, and closes that connection afterwards. createOrMigrate reads the stored
 * version from DatabaseConfig. With no readable version it runs the creation scripts; with an
 * older version it runs each numbered migration script; with a newer version it fails. After a
 * creation or migration it stores the target version and commits. Static data initialization then
 * runs, and its failures are only logged. Scripts are loaded as classpath resources and split into
 * statements on semicolons.
 */
package vet.inpulse.incardio.core.persistence.migrator

import java.sql.Connection
import java.sql.SQLException

import vet.inpulse.core.models.repository.StaticDataInitializationResult
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.log.incardioLogModule
import vet.inpulse.shared.all.log.LoggerInterface

class DbMigrator {

    companion object {

        private val logger: LoggerInterface = incardioLogModule.getLogger(DbMigrator::class.simpleName ?: "")

        @Throws(SQLException::class, DatabaseException::class)
        fun createOrMigrate(connection: Connection) {
            logger.d { "createOrMigrate()" }
            // use closes the connection when the block ends, including on an exception, so callers
            // cannot reuse it afterwards.
            connection.use {
                try {
                    // Autocommit is off so the scripts and the version write commit or roll back
                    // together.
                    connection.autoCommit = false
                    val currentVersion: Int? = getCurrentDbVersion(connection)
                    // Example: with a stored version of 15, scripts 16, 17 and 18 run and the
                    // version becomes 18.
                    val expectedVersion = "18".toInt()

                    // Any failure to read the version counts as a missing database, so the
                    // creation scripts run.
                    if (currentVersion == null) {
                        createDatabase(connection)
                        updateDbVersion(connection, expectedVersion)
                        connection.commit()
                    } else if (currentVersion < expectedVersion) {
                        migrateDatabase(connection, currentVersion, expectedVersion)
                        updateDbVersion(connection, expectedVersion)
                        connection.commit()
                    } else if (currentVersion > expectedVersion) {
                        // With equal versions nothing changes. A newer version throws
                        // IllegalStateException, which the catch below rolls back and rethrows.
                        error("The detected Database version is newer than the expected [current: $currentVersion - new: $expectedVersion]")
                    }
                    // This runs on every path that did not throw, including when the versions
                    // already match. Static data failures are logged per type and never abort the
                    // method.
                    InCardioStaticDataInitializer(connection).initializeStaticData()
                        .forEach { (type, result) ->
                            when (result) {
                                is StaticDataInitializationResult.Failed -> logger.e(result.error) {
                                    "Failed to migrate static data of type $type"
                                }
                                else -> Unit
                            }
                        }
                } catch (e: Exception) {
                    // A rollback failure is attached as suppressed so the original exception is
                    // the one rethrown.
                    runCatching { connection.rollback() }.onFailure { e.addSuppressed(it) }
                    throw e
                }
            }
        }

        // Returns null when the version cannot be read, e.g. because the database does not exist yet
        private fun getCurrentDbVersion(connection: Connection): Int? =
            try {
                connection.prepareStatement("SELECT value FROM DatabaseConfig WHERE key='DB_VERSION';")
                    .use { stmt ->
                        stmt.executeQuery().use { rs ->
                            rs.next()
                            // If there is no DB_VERSION row, the cursor sits on no row, getInt
                            // throws SQLException, and the method returns null.
                            rs.getInt(1)
                        }
                    }
            } catch (ex: SQLException) {
                null
            }

        private fun updateDbVersion(connection: Connection, newVersion: Int) {
            // The Int is inlined into the SQL text, so only digits enter the statement.
            connection.prepareStatement("MERGE INTO DatabaseConfig (key,value) VALUES ('DB_VERSION',$newVersion)")
                .use { stmt ->
                    stmt.executeUpdate()
                }
        }

        private fun createDatabase(connection: Connection) {
            // Tables are created before the default rows that fill them.
            executeSqlScript(connection, "/database/scripts/creation/create_tables.sql")
            executeSqlScript(connection, "/database/scripts/creation/insert_defaults.sql")
        }

        private fun migrateDatabase(
            connection: Connection,
            currentVersion: Int,
            expectedVersion: Int,
        ) {
            (currentVersion.inc()..expectedVersion).forEach { number ->
                val scriptPath = "/database/scripts/migration/$number.sql"
                executeSqlScript(connection, scriptPath)
            }
        }

        // Joins all non-comment lines and runs each ';'-separated statement
        private fun executeSqlScript(connection: Connection, scriptPath: String) {
            // The path begins with '/', so it is resolved from the classpath root.
            val script = connection::class.java.getResourceAsStream(scriptPath)
                ?: throw IllegalArgumentException("Database script was not found on resource: $scriptPath")
            script.bufferedReader().use { reader ->
                val commandString =
                    reader.lineSequence().removeComments().joinToString(separator = "")
                commandString.split(";").forEach { command ->
                    connection.prepareStatement(command).use { stmt ->
                        stmt.executeUpdate()
                    }
                }
            }
        }

        /**
         * A line containing '#' or '--' anywhere is dropped whole, even when the marker sits
         * inside a string literal.
         */
        private fun Sequence<String>.removeComments(): Sequence<String> =
            filter { line -> !line.contains("#") && !line.contains("--") }
    }
}
