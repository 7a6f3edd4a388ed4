/*
 * Declares the suspending storage contract for reference data: breeds, species, drugs, drug
 * classifications, drug combinations and a version number per data type. Every operation reports
 * failure through Result rather than by throwing, so callers must unwrap each value. Save methods
 * take whole lists and return Result<Unit>. The version methods let a caller compare the stored
 * version with a newer one before saving.
 */
package vet.inpulse.core.models.repository

import vet.inpulse.core.models.model.Breed
import vet.inpulse.core.models.model.DbVersionType
import vet.inpulse.core.models.model.Drug
import vet.inpulse.core.models.model.DrugCombination
import vet.inpulse.core.models.model.Species

interface StaticDataDatabaseConnector {
    // Breed
    suspend fun loadBreed(breedId: Int): Result<Breed>
    suspend fun loadBreedsFromSpecies(speciesId: Int): Result<List<Breed>>
    suspend fun loadAllBreeds(): Result<List<Breed>>
    suspend fun saveBreeds(breedList: List<Breed>): Result<Unit>

    // Species
    suspend fun loadSpecies(speciesId: Int): Result<Species>
    suspend fun loadAllSpecies(): Result<List<Species>>
    suspend fun saveSpecies(species: List<Species>): Result<Unit>

    // Drugs
    suspend fun loadAllDrugs(): Result<List<Drug>>
    suspend fun saveDrugs(drugList: List<Drug>): Result<Unit>

    // Drug Classifications
    suspend fun loadDrugClassifications(): Result<List<Drug.Classification>>
    suspend fun saveDrugClassifications(list: List<Drug.Classification>): Result<Unit>

    // Drug Combination
    suspend fun loadDrugCombinations(): Result<List<DrugCombination>>
    suspend fun saveDrugCombinations(list: List<DrugCombination>): Result<Unit>

    // DB Versions
    suspend fun updateDbVersion(type: DbVersionType, version: Int): Result<Unit>
    suspend fun loadDbVersionOrNull(type: DbVersionType): Result<Int?>
    /**
     * Maps each version type to its stored number, where a null value means that type has no
     * version recorded.
     */
    suspend fun loadDbVersions(): Result<Map<DbVersionType, Int?>>
}
