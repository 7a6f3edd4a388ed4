/*
 * Saves an organization user through the general queries and returns that same object on success,
 * or the caught exception as a failed Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.client.persistence.database.OrganizationUser

internal class SaveUserOnDispatcher(
    private val database: ClientDatabaseConnector,
    private val user: OrganizationUser
) {
    suspend fun executeOperation(): Result<OrganizationUser> = try {
        database.dbGeneral.saveUser(user)
        Result.success(user)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
