/*
 * Exposes single-purpose database operations, each taking its own connection from the connection
 * manager and closing it in finally. Read methods only close. Write methods commit after the
 * helper call succeeds, and on DatabaseException roll back and rethrow the same exception, so
 * other exception types skip the rollback. switchOrganization groups several table updates under
 * one commit. The static data methods hand the inner JDBC connection to
 * StaticDataVersionConnection, while the other helpers take the wrapper itself.
 */
package vet.inpulse.incardio.core.persistence.general

import java.util.UUID
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.entity.report.Phrase
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.persistence.DatabaseConnectionManager
import vet.inpulse.incardio.core.persistence.DatabaseService

/**
 * The DatabaseService is used to load or save data from or to the database.
 */
class GeneralDBService(connectionManager: DatabaseConnectionManager, authSessionProvider: AuthSessionProvider) :
    DatabaseService(connectionManager, authSessionProvider) {

    /**
     * Deletes a link between Person and Organization
     *
     * @param personId person to delete
     * @param organizationId organization from which a person should be deleted
     * @return number of affected rows
     */
    fun deletePersonFromOrg(personId: UUID, organizationId: UUID): Int {
        val conn = connectionManager.connection

        try {
            // The row count comes from the delete itself and is returned only after the commit
            // succeeds.
            val affectedRows = conn.connectionHelper.delete(personId, organizationId)
            conn.commit()
            return affectedRows
        } catch (e: DatabaseException) {
            // The caught exception is passed to rollback and then rethrown unchanged, so callers
            // still see the original failure.
            conn.rollback(e)
            throw e
        } finally {
            conn.close()
        }
    }

    /**
     * Only reads, so the connection is closed without commit or rollback.
     */
    fun getLastDownloadedFirmware(): HashMap<Int, Int> {
        val conn = connectionManager.connection
        try {
            return LastDownloadedFirmwareConnection(conn).getLastDownloadedFirmware()
        } finally {
            conn.close()
        }
    }

    /**
     * Gets the current version of the static data version.
     */
    fun getStaticDataVersions(): java.util.HashMap<StaticDataType, Int> {
        val conn = connectionManager.connection
        return try {
            // StaticDataVersionConnection needs a plain java.sql.Connection, hence
            // conn.connection; rows whose dataType matches no StaticDataType name are left out of
            // the map.
            StaticDataVersionConnection(conn.connection).loadAll()
        } finally {
            conn.close()
        }
    }

    fun loadAllPhrases(): List<Phrase> {
        val conn = connectionManager.connection
        return try {
            PhraseBankConnection(conn).loadAllPhrases()
        } finally {
            conn.close()
        }
    }

    fun loadDatabaseConfig(key: DBConfig): String {
        val conn = connectionManager.connection
        return try {
            // The enum's toString is its constant name, so DB_VERSION is stored and looked up
            // under the key "DB_VERSION".
            DatabaseConfigConnection(conn).loadDatabaseConfig(key.toString())
        } finally {
            conn.close()
        }
    }

    fun loadSettings(key: String): String {
        val connection = connectionManager.connection
        return try {
            connection.settingsConn.loadSettings(key)
        } finally {
            connection.close()
        }
    }

    fun saveDatabaseConfig(key: DBConfig, value: String) {
        val connection = connectionManager.connection
        try {
            // Uses the same name-based key as loadDatabaseConfig, so values saved here are found
            // there.
            DatabaseConfigConnection(connection).saveDatabaseConfig(key.toString(), value)
            connection.commit()
        } catch (e: DatabaseException) {
            connection.rollback(e)
            throw e
        } finally {
            connection.close()
        }
    }

    fun saveLastFirmwareVersion(hardwareVersion: Int, firmwareVersion: Int) {
        val conn = connectionManager.connection
        try {
            LastDownloadedFirmwareConnection(conn).saveLastFirmwareVersion(
                hardwareVersion, firmwareVersion
            )
            conn.commit()
        } catch (e: DatabaseException) {
            conn.rollback(e)
            throw e
        } finally {
            conn.close()
        }
    }

    fun saveSettings(key: String, value: String) {
        val connection = connectionManager.connection
        try {
            connection.settingsConn.saveSettings(key, value)
            // The setting is committed immediately, so each save is its own transaction.
            connection.commit()
        } catch (e: DatabaseException) {
            connection.rollback(e)
            throw e
        } finally {
            connection.close()
        }
    }

    /**
     * Saves the version for a static data type.
     */
    fun saveStaticDataVersionVersion(type: StaticDataType, version: Int): StaticDataVersion {
        val conn = connectionManager.connection
        try {
            StaticDataVersionConnection(conn.connection).save(type, version)
            conn.commit()
        } catch (e: DatabaseException) {
            conn.rollback(e)
            throw e
        } finally {
            conn.close()
        }
        // The result is built from the arguments rather than reread, and is only reached once the
        // commit has succeeded.
        return StaticDataVersion(type, version)
    }

    /**
     * This method switch all linking from one given organization to another one.
     *
     * @param originalOrgId organization to move from
     * @param newOrgId organization to move to
     */
    fun switchOrganization(originalOrgId: UUID, newOrgId: UUID) {
        val conn = connectionManager.connection

        try {
            // Exams, devices, animals, establishments and persons are moved in turn; none of the
            // five changes is committed until all succeed, and a DatabaseException in any of them
            // rolls back the earlier ones.
            conn.examConn.switchOrganization(originalOrgId, newOrgId)
            conn.deviceConn.switchOrganization(originalOrgId, newOrgId)
            conn.organizationAnimalConn.switchOrganization(originalOrgId, newOrgId)
            conn.organizationEstablishmentConn.switchOrganization(originalOrgId, newOrgId)
            conn.organizationPersonConn.switchOrganization(originalOrgId, newOrgId)
            conn.commit()
        } catch (e: DatabaseException) {
            conn.rollback(e)
            throw e
        } finally {
            conn.close()
        }
    }
}
