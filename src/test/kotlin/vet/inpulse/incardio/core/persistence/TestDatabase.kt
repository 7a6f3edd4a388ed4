package vet.inpulse.incardio.core.persistence

import java.io.File
import java.nio.file.Files
import org.h2.jdbcx.JdbcConnectionPool
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.persistence.migrator.DbMigrator

/** A file H2 database in a fresh temporary folder, opened the way the app opens it. */
class TestDatabase(val folder: File = Files.createTempDirectory("db").toFile()) : DatabaseConnectionManager(folder.path) {
    val pool: JdbcConnectionPool = JdbcConnectionPool.create("jdbc:h2:${databaseBaseFolder}incardio_db", dbUserName, userPassword)

    init {
        DbMigrator.createOrMigrate(pool.connection)
    }

    override val connection: DBConnection
        get() = DBConnection(pool.connection.apply { autoCommit = false }, databaseBaseFolder,
            samplesRelativeFolderPath, reportRelativeFolderPath)
}

/** No cloud session: the services work in the local organization. */
object NoSession : AuthSessionProvider {
    override fun currentSession(): AuthSession? = null
    override fun saveSession(session: AuthSession) = session
    override fun updateToken(accessToken: String) = throw UnsupportedOperationException()
    override fun invalidateSession() = Unit
}
