package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vet.inpulse.core.client.persistence.database.DatabaseMonitor
import vet.inpulse.core.client.persistence.database.StaticDataQueries
import vet.inpulse.core.models.model.Breed
import vet.inpulse.core.models.model.DbVersionType
import vet.inpulse.core.models.model.Drug
import vet.inpulse.core.models.model.DrugCombination
import vet.inpulse.core.models.model.Species
import vet.inpulse.core.models.repository.StaticDataDatabaseConnector

/**
 * Implementation of [StaticDataDatabaseConnector] for the client database
 */
class ClientStaticDataDatabaseConnector(
    db: DatabaseMonitor
) : StaticDataDatabaseConnector {

    /**
     * This is read once at construction, so every call uses this same queries instance.
     */
    private val queries: StaticDataQueries = db.staticDataQueries

    /**
     * Every method follows this pattern. The query runs on the IO dispatcher so callers may
     * suspend from any thread, and runCatching turns a thrown exception into a failed Result
     * instead of propagating it.
     */
    override suspend fun saveDrugs(drugList: List<Drug>): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { queries.storeDrugs(drugList) }
    }

    override suspend fun loadAllDrugs(): Result<List<Drug>> = withContext(Dispatchers.IO) {
        runCatching { queries.queryAllDrugs() }
    }

    override suspend fun saveDrugCombinations(list: List<DrugCombination>): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { queries.storeDrugCombinations(list) }
    }

    override suspend fun loadDrugCombinations(): Result<List<DrugCombination>> = withContext(Dispatchers.IO) {
        runCatching { queries.queryDrugCombinations() }
    }

    override suspend fun saveSpecies(species: List<Species>): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { queries.storeSpecies(species) }
    }

    override suspend fun loadAllSpecies(): Result<List<Species>> = withContext(Dispatchers.IO) {
        runCatching { queries.queryAllSpecies() }
    }

    override suspend fun loadSpecies(speciesId: Int): Result<Species> = withContext(Dispatchers.IO) {
        runCatching { queries.querySpecies(speciesId) }
    }

    override suspend fun saveBreeds(breedList: List<Breed>): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { queries.storeBreeds(breedList) }
    }

    override suspend fun loadBreedsFromSpecies(speciesId: Int): Result<List<Breed>> = withContext(Dispatchers.IO) {
        runCatching { queries.queryBreedsFromSpecies(speciesId) }
    }

    override suspend fun loadAllBreeds(): Result<List<Breed>> = withContext(Dispatchers.IO) {
        runCatching { queries.queryAllBreeds() }
    }

    override suspend fun loadBreed(breedId: Int): Result<Breed> = withContext(Dispatchers.IO) {
        runCatching { queries.queryBreed(breedId) }
    }

    override suspend fun updateDbVersion(type: DbVersionType, version: Int): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { queries.storeDbVersion(type, version) }
    }

    /**
     * A successful Result holding null is distinct from a failed Result, so callers must check
     * both outcomes.
     */
    override suspend fun loadDbVersionOrNull(type: DbVersionType): Result<Int?> = withContext(Dispatchers.IO) {
        runCatching { queries.queryDbVersionOrNull(type) }
    }

    override suspend fun loadDbVersions(): Result<Map<DbVersionType, Int>> = withContext(Dispatchers.IO) {
        runCatching { queries.queryDbVersions() }
    }

    override suspend fun saveDrugClassifications(list: List<Drug.Classification>): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { queries.storeDrugClassifications(list) }
    }

    override suspend fun loadDrugClassifications(): Result<List<Drug.Classification>> = withContext(Dispatchers.IO) {
        runCatching { queries.queryDrugClassifications() }
    }

    // Applies op to every element of the list on the IO dispatcher
    private suspend inline fun <reified T> executeAllSuspend(
        list: List<T>,
        noinline op: StaticDataQueries.(T) -> Unit
    ): Result<Unit> = withContext(Dispatchers.IO) {
        // The first element whose op throws ends the loop, and that exception becomes the returned
        // failure. Later elements are skipped, and nothing here undoes the ones already processed.
        runCatching { list.forEach { queries.op(it) } }
    }
}
