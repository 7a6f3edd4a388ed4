/*
 * Looks up the user for an account id, yielding null when no row matches.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher

suspend fun ClientDatabaseConnector.loadUserByAccountId(accountId: String) = runCatchingOnDispatcher {
    dbGeneral.loadUserByAccountId(accountId).executeAsOneOrNull()
}
