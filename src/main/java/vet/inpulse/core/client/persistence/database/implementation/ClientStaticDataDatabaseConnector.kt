/*
 * Exposes the static reference data (drugs, drug combinations, classifications, species, breeds
 * and database version numbers) as suspend calls that each switch to Dispatchers.IO and return a
 * Result. No method queries the database inline: each one hands off to a helper, either a Catching
 * extension, a Suspend object or a transaction body. Helpers that are given the connector itself
 * read the shared queries field through it. Callers always get failures back as values, so they
 * should check each Result instead of catching exceptions.
 */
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
     * Read once at construction, so every call goes through the same StaticDataQueries instance.
     * It is internal so that helpers in the same module that receive this connector can use it.
     */
    internal val queries: StaticDataQueries = db.staticDataQueries

    override suspend fun saveDrugs(drugList: List<Drug>): Result<Unit> = withContext(Dispatchers.IO) {
        // runCatching surrounds the whole transaction call, so an exception from any drug in the
        // list makes the returned Result a failure instead of throwing to the caller.
        runCatching { queries.transaction(false, InsertOrUpdateDrugsTransaction(drugList, this@ClientStaticDataDatabaseConnector)) }
    }

    override suspend fun loadAllDrugs(): Result<List<Drug>> = withContext(Dispatchers.IO) {
        loadAllDrugsCatching()
    }

    override suspend fun saveDrugCombinations(list: List<DrugCombination>): Result<Unit> = withContext(Dispatchers.IO) {
        // The Suspend helpers are invoked with the CoroutineScope from withContext, so their work
        // runs on the IO dispatcher.
        InsertOrUpdateDrugCombinationsSuspend(this@ClientStaticDataDatabaseConnector, list)(this)
    }

    override suspend fun loadDrugCombinations(): Result<List<DrugCombination>> = withContext(Dispatchers.IO) {
        LoadAllDrugCombinationsSuspend(this@ClientStaticDataDatabaseConnector)(this)
    }

    override suspend fun saveSpecies(species: List<Species>): Result<Unit> = withContext(Dispatchers.IO) {
        upsertSpeciesCatching(species)
    }

    override suspend fun loadAllSpecies(): Result<List<Species>> = withContext(Dispatchers.IO) {
        loadAllSpeciesCatching()
    }

    override suspend fun loadSpecies(speciesId: Int): Result<Species> = withContext(Dispatchers.IO) {
        LoadSpeciesSuspend(this@ClientStaticDataDatabaseConnector, speciesId)(this)
    }

    override suspend fun saveBreeds(breedList: List<Breed>): Result<Unit> = withContext(Dispatchers.IO) {
        InsertOrUpdateBreedsSuspend(this@ClientStaticDataDatabaseConnector, breedList)(this)
    }

    override suspend fun loadBreedsFromSpecies(speciesId: Int): Result<List<Breed>> = withContext(Dispatchers.IO) {
        loadBreedsFromSpeciesCatching(speciesId)
    }

    override suspend fun loadAllBreeds(): Result<List<Breed>> = withContext(Dispatchers.IO) {
        loadAllBreedsCatching()
    }

    override suspend fun loadBreed(breedId: Int): Result<Breed> = withContext(Dispatchers.IO) {
        loadBreedCatching(breedId)
    }

    override suspend fun updateDbVersion(type: DbVersionType, version: Int): Result<Unit> = withContext(Dispatchers.IO) {
        saveDbVersionCatching(type, version)
    }

    override suspend fun loadDbVersionOrNull(type: DbVersionType): Result<Int?> = withContext(Dispatchers.IO) {
        // Unlike the Suspend helpers, this helper is invoked with no scope argument.
        LoadDbVersionOrNull(this@ClientStaticDataDatabaseConnector, type)()
    }

    override suspend fun loadDbVersions(): Result<Map<DbVersionType, Int>> = withContext(Dispatchers.IO) {
        LoadAllDbVersions(this@ClientStaticDataDatabaseConnector)()
    }

    override suspend fun saveDrugClassifications(list: List<Drug.Classification>): Result<Unit> = withContext(Dispatchers.IO) {
        InsertOrUpdateDrugClassificationsSuspend(this@ClientStaticDataDatabaseConnector, list)(this)
    }

    override suspend fun loadDrugClassifications(): Result<List<Drug.Classification>> = withContext(Dispatchers.IO) {
        LoadAllDrugClassifications(this@ClientStaticDataDatabaseConnector)()
    }

    // Applies op to every element of the list on the IO dispatcher
    private suspend inline fun <reified T> executeAllSuspend(
        list: List<T>,
        noinline op: StaticDataQueries.(T) -> Unit
    ): Result<Unit> = withContext(Dispatchers.IO) {
        // One runCatching wraps the whole loop. If op throws on, say, the third of five elements,
        // the first two are already applied, the last two are skipped and the Result is a failure.
        runCatching { list.forEach { queries.op(it) } }
    }
}
