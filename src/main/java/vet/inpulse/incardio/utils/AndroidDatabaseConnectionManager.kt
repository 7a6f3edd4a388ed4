/*
 * Opens an H2 database through a JDBC connection pool and brings its schema up to date once,
 * during construction. The database URL comes from databaseBaseFolder plus the file name. The pool
 * is created first and migration runs next, so both are done before the constructor returns. After
 * that, the connection getter hands out pooled connections with autocommit off, wrapped in
 * DBConnection together with the sample and report folder paths.
 */
package vet.inpulse.incardio.utils

import java.sql.SQLException
import org.h2.jdbcx.JdbcConnectionPool
import org.h2.jdbcx.JdbcDataSource
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.persistence.DBConnection
import vet.inpulse.incardio.core.persistence.DatabaseConnectionManager
import vet.inpulse.incardio.core.persistence.migrator.DbMigrator

class AndroidDatabaseConnectionManager @JvmOverloads constructor(
        basePath: String,
        fileName: String? = null
) : DatabaseConnectionManager(basePath) {

    private val logger = appLogModule.getLogger(AndroidDatabaseConnectionManager::class)

    companion object {
        const val DEFAULT_DATABASE_NAME = "incardio_db"
    }

    private val connectionPool: JdbcConnectionPool

    init {
        logger.v { "TRYING TO CREATE DB CONNECTION!!! BASE PATH $basePath filename: $fileName" }
        // No separator is inserted between folder and name. With a folder of "/data/x/" and a null
        // fileName, the URL is "jdbc:h2:/data/x/incardio_db".
        val dbUrl = "jdbc:h2:${databaseBaseFolder}${fileName ?: DEFAULT_DATABASE_NAME}"

        logger.v { "DB URL: $dbUrl" }

        val dbUser = dbUserName
        val pwd = userPassword


        this.connectionPool = JdbcConnectionPool.create(JdbcDataSource().apply {
            setURL(dbUrl)
            setUser(dbUser)
            setPassword(pwd)
        }).apply {
            // At most three connections can be open at once. A further request waits on the pool
            // until a connection is returned or the pool's timeout passes.
            setMaxConnections(3)
        }

        val dbConnection = this.connectionPool.connection
        // Migration runs before the constructor returns, so every connection handed out later sees
        // the migrated schema.
        DbMigrator.createOrMigrate(dbConnection)
        logger.v { "Migrated" }
    }

    /**
     * Each read of this property takes a new connection from the pool. Autocommit is off, so
     * callers must commit their own work.
     */
    override val connection: DBConnection get() {
        try {
            val con = this.connectionPool.connection
            con.autoCommit = false
            return DBConnection(
                    con,
                    databaseBaseFolder,
                    samplesRelativeFolderPath,
                    reportRelativeFolderPath
            )
        } catch (e: SQLException) {
            // Only an SQLException from the pool is wrapped as DatabaseException; any other
            // exception passes through unchanged.
            throw DatabaseException("Cannot connect to database.", e)
        }
    }
}
