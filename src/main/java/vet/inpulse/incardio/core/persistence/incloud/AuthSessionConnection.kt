/*
 * Reads and writes rows of the AuthSession table, one row per person keyed by idPerson, each
 * holding an organization id and a token. Every query runs on the DBConnection passed to the
 * constructor. Each statement and result set is closed in a finally block before the method
 * returns. Nothing here commits: the calling service commits after a write or rolls back on
 * DatabaseException. save picks update or insert by first checking whether a row exists for the
 * user, and every caught SQLException is rethrown as a DatabaseException whose message names the
 * user.
 */
package vet.inpulse.incardio.core.persistence.incloud

import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.util.UUID

import vet.inpulse.incardio.core.entity.incloud.DatabaseAuthSession
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.persistence.ConnectionHelper
import vet.inpulse.incardio.core.persistence.DBConnection

/**
 * Holds no state besides the connection, so an instance can be created per call, as
 * InCloudDBService does.
 */
class AuthSessionConnection(private val connection: DBConnection) {

  /**
   * Returns the result of ConnectionHelper.isAlreadyOnDatabase for a SELECT 1 query on the user's
   * id, run over the same connection. Only save calls it.
   */
  private fun exists(userId: UUID): Boolean {
    val query = "SELECT 1 FROM AuthSession WHERE idPerson='$userId'"
    val connectionHelper = ConnectionHelper(connection)
    return connectionHelper.isAlreadyOnDatabase(query)
  }

  private fun insert(authSession: DatabaseAuthSession) {
    var preparedStatement: PreparedStatement? = null

    try {

      val query =
          "INSERT INTO AuthSession (idPerson, Organization_idOrganization, token) VALUES (?,?,?)"
      preparedStatement = connection.prepareStatement(query)
      preparedStatement.setObject(1, authSession.userId)
      preparedStatement.setObject(2, authSession.systemId)
      preparedStatement.setString(3, authSession.token)
      preparedStatement.executeUpdate()
    } catch (ex: SQLException) {
      val message =
          "Cannot insert the auth session with user ${authSession.userId} and organization ${authSession.systemId}" +
              " into the database. Check if both PERSON and ORGANIZATION are already saved into DB."
      throw DatabaseException(message, ex)
    } finally {
      // The log line sits in finally, so it prints whether the insert succeeded or threw. It shows
      // the person and organization ids but not the token.
      connection.closeStatement(preparedStatement)
      println(
          "INSERT INTO AuthSession (idPerson, Organization_idOrganization, token) VALUES (?,?,?)" +
              ".  personId: ${authSession.userId}.  orgId: ${authSession.systemId}")
    }
  }

  private fun update(authSession: DatabaseAuthSession) {
    var preparedStatement: PreparedStatement? = null

    try {
      val query =
          "UPDATE AuthSession SET Organization_idOrganization=?, token=? WHERE idPerson=?"
      // Parameter order differs from insert: organization and token come first and the user id
      // last, matching the WHERE clause. Swapping them would write values into the wrong columns.
      preparedStatement = connection.prepareStatement(query)
      preparedStatement.setObject(1, authSession.systemId)
      preparedStatement.setString(2, authSession.token)
      preparedStatement.setObject(3, authSession.userId)
      // Updating a user with no row affects zero rows and raises no error, which is why save
      // checks existence first.
      preparedStatement.executeUpdate()
    } catch (ex: SQLException) {
      val message = "Cannot update the auth session with user ${authSession.userId} on the database."
      throw DatabaseException(message, ex)
    } finally {
      connection.closeStatement(preparedStatement)
      println(
          "UPDATE AuthSession SET Organization_idOrganization=?, token=? WHERE idPerson=?" +
              ".  personId: ${authSession.userId}.  orgId: ${authSession.systemId}")
    }
  }

  /**
   * Removes every row for the user. A user with no session affects zero rows and is not an error.
   */
  fun delete(userId: UUID) {
    var preparedStatement: PreparedStatement? = null

    try {
      val query = "DELETE FROM AuthSession WHERE idPerson=?"
      preparedStatement = connection.prepareStatement(query)
      preparedStatement.setObject(1, userId)
      preparedStatement.executeUpdate()
    } catch (ex: SQLException) {
      val message = "Cannot delete the auth session with user $userId from the database."
      throw DatabaseException(message, ex)
    } finally {
      connection.closeStatement(preparedStatement)
      println("DELETE FROM AuthSession WHERE idPerson=?:  personId $userId")
    }
  }

  /** @deprecated Compatibility only - use [vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider] instead */
  @Deprecated("Compatibility only - use AuthSessionProvider instead")
  fun list(): List<DatabaseAuthSession> {
    val arrayList: MutableList<DatabaseAuthSession> = ArrayList()
    var preparedStatement: PreparedStatement? = null
    var resultSet: ResultSet? = null

    try {
      // Rows come back grouped by organization id. The order within one organization is left to
      // the database.
      val query = "SELECT * FROM AuthSession ORDER BY AuthSession.Organization_idOrganization"
      preparedStatement = connection.prepareStatement(query)
      preparedStatement.executeQuery()
      resultSet = preparedStatement.resultSet

      while (resultSet.next()) {
        // Only SQLException is translated below, so a column value that is not a UUID surfaces
        // from these casts as a ClassCastException.
        val userId: UUID = resultSet.getObject("idPerson") as UUID
        val systemId: UUID = resultSet.getObject("Organization_idOrganization") as UUID
        val token: String = resultSet.getString("token")
        arrayList.add(DatabaseAuthSession(userId, systemId, token))
      }
    } catch (ex: SQLException) {
      throw DatabaseException("Error while listing sessions from database", ex)
    } finally {
      connection.closeResultSet(resultSet)
      connection.closeStatement(preparedStatement)
    }
    return arrayList
  }

  /**
   * Returns null when no row matches. If several rows match, only the first one read is returned.
   */
  fun load(userId: UUID): DatabaseAuthSession? {
    var authSession: DatabaseAuthSession? = null
    var preparedStatement: PreparedStatement? = null
    var resultSet: ResultSet? = null

    try {
      val query = "SELECT * FROM AuthSession WHERE AuthSession.idPerson=?"
      preparedStatement = connection.prepareStatement(query)
      preparedStatement.setObject(1, userId)
      preparedStatement.executeQuery()
      resultSet = preparedStatement.resultSet

      if (resultSet.next()) {
        val personId: UUID = resultSet.getObject("idPerson") as UUID
        val systemId: UUID = resultSet.getObject("Organization_idOrganization") as UUID
        val token: String = resultSet.getString("token")
        authSession = DatabaseAuthSession(personId, systemId, token)
      }
    } catch (ex: SQLException) {
      throw DatabaseException("Error while loading auth session with user $userId from database", ex)
    } finally {
      connection.closeResultSet(resultSet)
      connection.closeStatement(preparedStatement)
    }

    return authSession
  }

  /**
   * DO NOT USE THIS METHOD! Use [vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider] instead
   *
   * @deprecated DO NOT USE THIS METHOD! Use [vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider] instead
   */
  @Deprecated("DO NOT USE THIS METHOD! Use AuthSessionProvider instead")
  fun save(authSession: DatabaseAuthSession) {
    // Example: for a user who already has a row, update overwrites its organization and token; a
    // new user is inserted instead. The check and the write are separate statements on the same
    // connection, with no commit between them.
    if (exists(authSession.userId)) {
      update(authSession)
    } else {
      insert(authSession)
    }
  }
}
