/*
 * Supplies DBConnection instances and runs blocks against them, closing the connection when each
 * block ends. query only closes the connection. transaction commits on success; on
 * DatabaseException it rolls back and rethrows, and then it closes. Subclasses decide how
 * connection is produced.
 */
package vet.inpulse.incardio.core.persistence

import vet.inpulse.incardio.core.exceptions.database.DatabaseException

abstract class DatabaseConnectionManager(basePath: String) {
    val dbUserName = "dbuser"
    val userPassword = "<DB_PASSWORD>"

    /**
     * Normalizes the base path to end in a slash, so "/data" and "/data/" both give
     * "/data/SAMPLES/" for samplesFolder.
     */
    val databaseBaseFolder: String = if (!basePath.endsWith("/")) basePath + "/" else basePath
    val samplesRelativeFolderPath = "SAMPLES/"
    val reportRelativeFolderPath = "REPORTS/"

    val reportsFolder: String get() = databaseBaseFolder + reportRelativeFolderPath
    val samplesFolder: String get() = databaseBaseFolder + samplesRelativeFolderPath

    abstract val connection: DBConnection

    inline fun <T> query(op: DBConnection.() -> T): T {
        // The getter is read only once, so the block, the commit and the close all act on the same
        // DBConnection even if the getter returns a new one on each access.
        val conn = connection
        try{
            return conn.op()
        }  finally {
            conn.close()
        }
    }

    inline fun <T> transaction(op: DBConnection.() -> T): T {
        val conn = connection
        try{
            val result = conn.op()
            conn.commit()
            return result
        }catch(e: DatabaseException){
            conn.rollback(e)
            throw e
        }
        finally{
            conn.close()
        }
    }
}
