/*
 * Each call takes a connection from connectionManager and delegates either to that connection's
 * organizationConn or to a new AuthSessionConnection. The connection is closed in finally whatever
 * the outcome. Write methods commit after the delegate returns. On a DatabaseException they roll
 * back and rethrow the same exception. Other exceptions skip the rollback but still close the
 * connection. Read methods neither commit nor roll back.
 */
package vet.inpulse.incardio.core.persistence.incloud

import java.util.UUID

import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.entity.incloud.DatabaseAuthSession
import vet.inpulse.incardio.core.entity.incloud.InCloudSystem
import vet.inpulse.incardio.core.entity.incloud.Organization
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.persistence.DatabaseConnectionManager
import vet.inpulse.incardio.core.persistence.DatabaseService

/**
 * Both constructor arguments go straight to DatabaseService, and the connectionManager used below
 * comes from there.
 */
class InCloudDBService(connectionManager: DatabaseConnectionManager,
                       authSessionProvider: AuthSessionProvider)
  : DatabaseService(connectionManager, authSessionProvider) {

  fun incloudSystemExists(incloudSystemID: UUID): Boolean {
    val dbConnection = connectionManager.connection
    return try {
      dbConnection.organizationConn.incloudSystemExists(incloudSystemID)
    } finally {
      dbConnection.close()
    }
  }

  fun listAllInCloudSystems(): List<UUID> {
    val dbConnection = connectionManager.connection
    return try {
      // Unlike the other organization calls, this one builds an OrganizationConnection on the
      // connection rather than using organizationConn.
      OrganizationConnection(dbConnection).listAllInCloudSystems()
    } finally {
      dbConnection.close()
    }
  }

  @Deprecated("")
  fun listAuthSessions(): List<DatabaseAuthSession> {
    val dbConnection = connectionManager.connection
    return try {
      AuthSessionConnection(dbConnection).list()
    } finally {
      dbConnection.close()
    }
  }

  /**
   *
   * Do not use this! Use [vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider] instead
   *
   * @deprecated Do not use this! Use [vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider] instead
   */
  @Deprecated("Do not use this! Use AuthSessionProvider instead")
  fun loadAuthSession(userId: UUID) : DatabaseAuthSession? {
    val dbConnection = connectionManager.connection
    return try {
      AuthSessionConnection(dbConnection).load(userId)
    } catch (ex: DatabaseException) {
      // The DatabaseException from load is wrapped in a second one, so the message naming the user
      // ends up as the cause.
      throw DatabaseException("It was not possible to load the auth session.", ex)
    } finally {
      dbConnection.close()
    }
  }

  fun loadInCloudSystem(incloudSystemId: UUID): InCloudSystem? {
    val dbConnection = connectionManager.connection
    return try {
      dbConnection.organizationConn.loadInCloudSystem(incloudSystemId)
    } finally {
      dbConnection.close()
    }
  }

  fun replaceOrganization(originalOrg: Organization, newOrg: Organization) {
    val dbConnection = connectionManager.connection
    try {
      dbConnection.organizationConn.replaceOrganization(originalOrg, newOrg)
      // The commit runs only after the replace returns, so a failure part way through reaches the
      // rollback below before anything is committed.
      dbConnection.commit()
    } catch (e: DatabaseException) {
      dbConnection.rollback(e)
      throw e
    } finally {
      dbConnection.close()
    }
  }

  @Deprecated("Do not use this. Use AuthSessionProvider instead")
  fun saveAuthSession(authSession: DatabaseAuthSession) {
    val dbConnection = connectionManager.connection
    try {
      // The existence check and the insert or update inside save share this connection and are
      // committed together here.
      AuthSessionConnection(dbConnection).save(authSession)
      dbConnection.commit()
    } catch (e: DatabaseException) {
      dbConnection.rollback(e)
      throw e
    } finally {
      dbConnection.close()
    }
  }

  fun saveInCloudSystem(incloudSystem: InCloudSystem) {
    val dbConnection = connectionManager.connection
    try {
      dbConnection.organizationConn.saveInCloudSystem(incloudSystem)
      dbConnection.commit()
    } catch (e: DatabaseException) {
      dbConnection.rollback(e)
      throw e
    } finally {
      dbConnection.close()
    }
  }

  fun deleteAuthSession(userId: UUID) {
    val dbConnection = connectionManager.connection
    try {
      // AuthSessionConnection never commits, so this call is what commits the delete.
      AuthSessionConnection(dbConnection).delete(userId)
      dbConnection.commit()
    } catch (e: DatabaseException) {
      dbConnection.rollback(e)
      throw e
    } finally {
      dbConnection.close()
    }
  }
}
