/*
 * Sets an establishment's delete status to true with the current time in milliseconds, wrapping
 * the update in a Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import java.util.UUID

suspend fun ClientDatabaseConnector.updateDeleteStatusFromEstablishment(id: UUID): Result<Unit> = runCatchingOnDispatcher {
    dbEntities.updateDeleteStatusFromEstablishment(true, System.currentTimeMillis(), id)
}
