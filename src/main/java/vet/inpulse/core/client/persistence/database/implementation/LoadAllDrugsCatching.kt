package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import vet.inpulse.core.client.persistence.database.DrugEntity

/**
 * Loads all drugs as a list of Drug.
 * Errors are caught and a result containing the error will be returned.
 */
suspend fun ClientStaticDataDatabaseConnector.loadAllDrugsCatching() = runCatchingOnDispatcher {
    // No stored drugs gives an empty list rather than an error.
    queries.loadAllDrugs().executeAsList()
        .map(DrugEntity::toModel)
}
