package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import vet.inpulse.core.models.model.Species

/**
 * Updates the species that already exist in the database and inserts the others,
 * within a single transaction.
 * Errors are caught and a result containing the error will be returned.
 */
suspend fun ClientStaticDataDatabaseConnector.upsertSpeciesCatching(list: List<Species>) =
    runCatchingOnDispatcher {
        queries.transaction {
            // Each species is checked before writing, so updates and inserts share one
            // transaction; an empty list writes nothing.
            list.forEach { species ->
                if (queries.speciesExists(species.id).executeAsOneOrNull() != null) {
                    // An existing row keeps its id; only the names and active flag change.
                    queries.updateSpecies(
                        pt = species.pt,
                        en = species.en,
                        es = species.es,
                        active = species.active,
                        id = species.id,
                    )
                } else {
                    queries.insertSpecies(
                        entity = species.toDbEntity(),
                    )
                }
            }
        }
    }
