/*
 * Seeds the reference tables for species, breeds, drugs, drug classifications and drug
 * combinations from CSV resources on the classpath. Each table is written through the connector
 * only when its stored version is below its target in LAST_VERSIONS. Stored versions are loaded
 * once, then each type is parsed with extractCsvAsList, saved, and its version raised. The outcome
 * for each type goes into a result map, so one failing table does not stop the rest.
 */
package vet.inpulse.core.models.repository

import java.io.FileNotFoundException
import java.io.InputStream
import vet.inpulse.core.models.model.Breed
import vet.inpulse.core.models.model.DbVersionType
import vet.inpulse.core.models.model.Drug
import vet.inpulse.core.models.model.DrugCombination
import vet.inpulse.core.models.model.DrugDosageUnit
import vet.inpulse.core.models.model.Species

/**
 * Service class to initialize the static data in db for the application.
 *
 * Breeds, species, etc.
 */
class StaticDataInitializer(private val dbConnector: StaticDataDatabaseConnector) {
	/**
	 * Initialize the various static data entry into the SQL database.
	 */
	@Suppress("CyclomaticComplexMethod")
	suspend fun initializeStaticData(): Map<DbVersionType, StaticDataInitializationResult> {
		// A failure loading the versions throws out of this method. Only the per-type errors below
		// are caught and recorded.
		val versions = dbConnector.loadDbVersions().getOrThrow()
		val results = mutableMapOf<DbVersionType, StaticDataInitializationResult>()
		suspend fun updateIfNecessary(type: DbVersionType, function: suspend () -> Result<*>) {
			// A type with no stored version counts as 0, so on a fresh database BREED goes from 0
			// to 3.
			val actualVersion = versions[type] ?: 0
			val lastVersion = LAST_VERSIONS[type] ?: 0
			results[type] = try {
				when {
					// A type missing from LAST_VERSIONS gets target 0, so it is never updated.
					actualVersion >= lastVersion -> StaticDataInitializationResult.NotUpdated
					else -> function().getOrThrow().let {
						// The version is written only after the save succeeded, so a failed save
						// leaves the old version in place and the save is tried again on the next
						// run.
						dbConnector.updateDbVersion(type, lastVersion).getOrThrow()
						StaticDataInitializationResult.Updated(actualVersion, lastVersion)
					}
				}
			} catch (e: Exception) {
				// This also catches parse errors such as toInt on a malformed row, and a missing
				// resource, and records them as Failed.
				StaticDataInitializationResult.Failed(e)
			}
		}
		updateIfNecessary(DbVersionType.SPECIES) { dbConnector.saveSpecies(getInitialSpeciesList()) }
		updateIfNecessary(DbVersionType.BREED) { dbConnector.saveBreeds(getInitialBreedList()) }
		updateIfNecessary(DbVersionType.DRUG) { dbConnector.saveDrugs(getInitialDrugList()) }
		updateIfNecessary(DbVersionType.DRUG_CLASSIFICATION) {
			dbConnector.saveDrugClassifications(getInitialDrugClassificationList())
		}
		updateIfNecessary(DbVersionType.DRUG_COMBINATION) {
			dbConnector.saveDrugCombinations(getInitialDrugCombinationList())
		}
		return results
	}

	/**
	 * Load the breed list embedded into the app into a [Breed] list.
	 */
	internal fun getInitialBreedList(): List<Breed> = extractCsvAsList(getResource("/static_data/breeds.csv")) {
		// Columns are read by position. Only the exact text "1" in column 6 marks a breed active.
		Breed(
			id = it[0].toInt(),
			speciesId = it[1].toInt(),
			pt = it[2],
			en = it[3],
			es = it[4],
			rawVariants = it[5],
			active = it[6] == "1"
		)
	}

	internal fun getInitialSpeciesList(): List<Species> = extractCsvAsList(getResource("/static_data/species.csv")) {
		Species(
			id = it[0].toInt(),
			pt = it[1],
			en = it[2],
			es = it[3],
			active = it[4] == "1"
		)
	}

	internal fun getInitialDrugClassificationList(): List<Drug.Classification> = extractCsvAsList(
		getResource("/static_data/drug_types.csv")
	) {
		Drug.Classification(id = it[0].toInt(), pt = it[1], en = it[2], es = it[3])
	}

	internal fun getInitialDrugCombinationList(): List<DrugCombination> = extractCsvAsList(
		getResource("/static_data/drug_combinations.csv"), ";"
	) {
		// The id list is comma-separated inside a semicolon-delimited row. Entries that are not
		// numbers are dropped, so "3, 5,x" gives [3, 5]. A blank name becomes null.
		DrugCombination(
			id = it[0].toInt(),
			drugIds = it[1].split(",").mapNotNull { id -> id.trim().toIntOrNull() },
			name = it[2].takeIf { name -> name.isNotBlank() }
		)
	}

	internal fun getInitialDrugList(): List<Drug> = extractCsvAsList(getResource("/static_data/drugs.csv"), ";") {
		Drug(
			id = it[0].toInt(),
			namePT = it[1],
			variantsPT = it[2],
			nameEN = it[3],
			variantsEN = it[4],
			nameES = it[5],
			variantsES = it[6],
			isActive = it[7] == "1",
			classificationIds = it[8].split(",").mapNotNull { id -> id.trim().toIntOrNull() },
			suggestedDosageUnit = DrugDosageUnit.parse(it[9])
		)
	}


	/**
	 * A missing resource throws FileNotFoundException here, before any parsing starts.
	 */
	private fun getResource(resourcePath: String): InputStream = StaticDataInitializer::class.java.getResourceAsStream(
		resourcePath
	) ?: throw FileNotFoundException("Resource file not found: $resourcePath")

	companion object {
		/**
		 * The list of versions for the static data saved as last.
		 */
		val LAST_VERSIONS: Map<DbVersionType, Int> = mapOf(
			DbVersionType.BREED to 3,
			DbVersionType.SPECIES to 3,
			DbVersionType.DRUG to 2,
			DbVersionType.DRUG_CLASSIFICATION to 1,
			DbVersionType.DRUG_COMBINATION to 1
		)

		/**
		 * Read a UTF-8 CSV stream line by line, optionally skipping the header line,
		 * and convert each line split on [delimiter] with [converter]. The stream is closed afterwards.
		 */
		fun <T> extractCsvAsList(
			resource: InputStream,
			delimiter: String = ",",
			firstLineAsHeader: Boolean = true,
			converter: (List<String>) -> T
		): List<T> = resource.bufferedReader(Charsets.UTF_8).use { reader ->
			val fromLine = if (firstLineAsHeader) 1 else 0
			// The header is skipped by its index. Splitting ignores quoting, so no field may
			// contain the delimiter.
			reader.lineSequence()
				.filterIndexed { index, _ -> index >= fromLine }
				.map { converter(it.split(delimiter)) }
				.toList()
		}
	}
}
