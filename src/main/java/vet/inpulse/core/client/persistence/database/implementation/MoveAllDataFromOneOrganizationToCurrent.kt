package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ClientDatabaseConnector.moveAllDataFromOneOrganizationToCurrent(fromOrg: UUID): Result<Unit> {
    return withContext(Dispatchers.IO) {
        try {
            // One transaction, so a failure part way rolls back and leaves both organizations'
            // data untouched.
            dbGeneral.transaction {
                moveAllDataTransaction(this, fromOrg)
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
