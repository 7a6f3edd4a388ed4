/*
 * Wraps a JDBC connection together with the base folder and the relative folders for sample and
 * report files. close, commit and rollback turn SQLException into DatabaseException, while
 * createStatement and prepareStatement pass driver errors through unchanged. The transaction
 * helpers in this document run their block, then call commit or rollback, then call close on the
 * same instance.
 */
package vet.inpulse.incardio.core.persistence

import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Statement
import vet.inpulse.incardio.core.exceptions.database.DatabaseException

class DBConnection(
    val connection: Connection,
    val databaseBaseFolder: String,
    private val samplesRelativeFolderPath: String,
    private val reportRelativeFolderPath: String
) {
    fun close() {
        try {
            connection.close()
        } catch (e: SQLException) {
            throw DatabaseException("Error while closing database connection.", e)
        }
    }

    /**
     * Null is accepted so a caller can pass a result set that was never opened; in that case
     * nothing happens.
     */
    fun closeResultSet(rs: ResultSet?) {
        try {
            rs?.close()
        } catch (e: SQLException) {
            throw DatabaseException("Failed while closing query result set", e)
        }
    }

    /**
     * Null is accepted in the same way as closeResultSet.
     */
    fun closeStatement(statement: Statement?) {
        try {
            statement?.close()
        } catch (e: SQLException) {
            throw DatabaseException("Failed while closing query statement", e)
        }
    }

    fun commit() {
        try {
            connection.commit()
        } catch (e: SQLException) {
            throw DatabaseException("Fail to commit changes on database.", e)
        }
    }

    /**
     * This call is not wrapped, so a failure here surfaces as SQLException rather than
     * DatabaseException.
     */
    fun createStatement(): Statement = connection.createStatement()

    /**
     * These are plain concatenations, so they only form a valid path if databaseBaseFolder ends
     * with a separator and the relative path does not start with one; for example, "/data/" +
     * "REPORTS/" gives "/data/REPORTS/".
     */
    val reportsFolder: String get() = databaseBaseFolder + reportRelativeFolderPath
    val samplesFolder: String get() = databaseBaseFolder + samplesRelativeFolderPath

    fun prepareStatement(query: String): PreparedStatement = connection.prepareStatement(query)

    /**
     * Rollback the changes on a database transaction. Throws DatabaseException
     * if the rollback fails.
     */
    fun rollback() {
        try {
            connection.rollback()
        } catch (e: SQLException) {
            throw DatabaseException("Error while doing database transaction rollback.", e)
        }
    }

    /**
     * Rolls back the transaction; a failure of the rollback is attached to [ex] as suppressed.
     */
    fun rollback(ex: DatabaseException) {
        try {
            this.rollback()
        } catch (e: DatabaseException) {
            // The caller's exception stays the one that is thrown, so the rollback failure cannot
            // hide the error that caused it.
            ex.addSuppressed(e)
        }
    }
}
