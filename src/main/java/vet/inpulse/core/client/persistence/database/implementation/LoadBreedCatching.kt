package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher

/**
 * Loads the breed that matches the provided id as a Breed.
 * Errors are caught and a result containing the error will be returned.
 */
suspend fun ClientStaticDataDatabaseConnector.loadBreedCatching(breedId: Int) = runCatchingOnDispatcher {
    // executeAsOne fails when no breed has this id, returning that error.
    queries.loadBreed(breedId)
        .executeAsOne()
        .toModel()
}
