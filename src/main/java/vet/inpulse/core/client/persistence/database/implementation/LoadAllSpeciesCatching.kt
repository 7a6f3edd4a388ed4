package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import vet.inpulse.core.client.persistence.database.SpeciesEntity

/**
 * Loads all species as a list of Species.
 * Errors are caught and a result containing the error will be returned.
 */
suspend fun ClientStaticDataDatabaseConnector.loadAllSpeciesCatching() = runCatchingOnDispatcher {
    // An empty species table yields an empty list, not an error.
    queries.loadAllSpecies().executeAsList()
        .map(SpeciesEntity::toModel)
}
