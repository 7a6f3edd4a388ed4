package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import vet.inpulse.core.client.persistence.database.BreedEntity

/**
 * Loads all breeds as a list of Breed.
 * Errors are caught and a result containing the error will be returned.
 */
suspend fun ClientStaticDataDatabaseConnector.loadAllBreedsCatching() = runCatchingOnDispatcher {
    // An empty table gives an empty list, not an error.
    queries.loadAllBreeds().executeAsList()
        .map(BreedEntity::toModel)
}
