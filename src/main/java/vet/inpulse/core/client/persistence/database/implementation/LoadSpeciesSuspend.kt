/*
 * Reads the single species with the given id and maps it to the model. Because executeAsOne throws
 * when no row matches, an unknown id comes back as Result.failure rather than null.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.CoroutineScope
import vet.inpulse.core.models.model.Species

internal class LoadSpeciesSuspend(
    private val connector: ClientStaticDataDatabaseConnector,
    private val speciesId: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<Species> = try {
        val species = connector.queries.loadSpecies(speciesId)
            .executeAsOne()
            .toModel()

        Result.success(species)
    } catch (cause: Exception) {
        Result.failure(cause)
    }
}
