package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import vet.inpulse.core.client.persistence.database.BreedEntity

/**
 * Loads all breeds from the provided species as a list of Breed.
 * Errors are caught and a result containing the error will be returned.
 */
suspend fun ClientStaticDataDatabaseConnector.loadBreedsFromSpeciesCatching(speciesId: Int) =
    runCatchingOnDispatcher {
        // An unknown species id, or one without breeds, yields an empty list, not an error.
        queries.loadAllBreedsFromSpecies(
            speciesId = speciesId,
        ).executeAsList()
            .map(BreedEntity::toModel)
    }
