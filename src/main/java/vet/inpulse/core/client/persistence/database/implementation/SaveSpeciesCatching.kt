package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import vet.inpulse.core.models.model.Species

/**
 * Saves the species in the database within a single transaction.
 * Errors are caught and a result containing the error will be returned.
 */
suspend fun ClientStaticDataDatabaseConnector.saveSpeciesCatching(list: List<Species>) =
    runCatchingOnDispatcher {
        // Passing false lets this join an already open transaction; any failure comes back in the
        // result.
        queries.transaction(false, SaveSpeciesTransaction(list, this@saveSpeciesCatching))
    }
