/*
 * Brings the species and breed reference tables up to the versions listed in
 * StaticDataInitializer.LAST_VERSIONS. initializeStaticData reads the stored versions, then hands
 * each type to updateIfNecessary. That helper runs a bulk upsert only when the stored version is
 * older, and afterwards saves the new version. Each bulk upsert is one transaction on the shared
 * connection, which keeps the caller's auto-commit setting. Rows come from CSV resources parsed by
 * the companion getters, and species are handled before breeds.
 */
package vet.inpulse.incardio.core.persistence.migrator

import java.sql.Connection
import vet.inpulse.core.models.model.DbVersionType
import vet.inpulse.core.models.repository.StaticDataInitializationResult
import vet.inpulse.core.models.repository.StaticDataInitializer
import vet.inpulse.incardio.core.entity.users.animals.AnimalBreed
import vet.inpulse.incardio.core.entity.users.animals.AnimalSpecies
import vet.inpulse.incardio.core.log.incardioLogModule
import vet.inpulse.incardio.core.persistence.upsertBreed
import vet.inpulse.incardio.core.persistence.upsertSpecies
import vet.inpulse.incardio.core.persistence.general.StaticDataType
import vet.inpulse.incardio.core.persistence.general.StaticDataVersionConnection
import vet.inpulse.shared.all.log.LoggerInterface

class InCardioStaticDataInitializer(
        val dbConnection: Connection,
) {
    private val logger: LoggerInterface = incardioLogModule.getLogger(InCardioStaticDataInitializer::class)

    /**
     * Wraps the same connection the upserts use, so version rows are saved under the caller's
     * restored auto-commit mode.
     */
    private val staticDataConnection = StaticDataVersionConnection(dbConnection)

    /**
     * Updates every kind of static data whose stored version is older than the latest known version
     * and returns the outcome for each kind.
     */
    fun initializeStaticData(): Map<StaticDataType, StaticDataInitializationResult> {
        logger.d { "initializeStaticData()" }
        /*
          first we load all the versions from the db.
         */
        val staticDataVersions = staticDataConnection.loadAll()
        // Only types passed to updateIfNecessary get an entry. A failure in one type is recorded
        // there and does not stop the next type.
        val updateResults = mutableMapOf<StaticDataType, StaticDataInitializationResult>()
        /*
        check if we have to update the species and breeds
         */
        staticDataVersions.updateIfNecessary(updateResults, StaticDataType.SPECIES) {
            // The CSV is read and parsed inside the lambda, so a missing resource or a malformed
            // row throws within updateIfNecessary and is reported as Failed.
            updateAllSpecies(dbConnection, initialSpeciesList)
        }
        staticDataVersions.updateIfNecessary(updateResults, StaticDataType.BREED) {
            updateAllBreeds(dbConnection, initialBreedList)
        }

        // Versions are reloaded only for this log message; the returned map is built from the
        // results gathered above.
        logger.v { "after initializing static data, reloading data, this was the result: ${staticDataConnection.loadAll()}" }
        return updateResults
    }

    private fun updateAllBreeds(connection: Connection, breedList: List<AnimalBreed>) {
        val autoCommit = connection.autoCommit
        // Turning off auto-commit groups every upsert into one transaction, so a bad row rolls
        // back the whole list instead of leaving it half applied.
        connection.autoCommit = false
        try {
            breedList.forEach { connection.upsertBreed(it) }
            connection.commit()
        } catch (e: Exception) {
            connection.rollback()
            // Rethrown so that updateIfNecessary skips saving the version and records Failed.
            throw e
        } finally {
            // Puts back whatever mode the caller had, on success and on failure alike.
            connection.autoCommit = autoCommit
        }
    }

    /**
     * Same transaction handling as updateAllBreeds, applied to species rows.
     */
    private fun updateAllSpecies(connection: Connection, speciesList: List<AnimalSpecies>) {
        val autoCommit = connection.autoCommit
        connection.autoCommit = false
        try {
            speciesList.forEach { connection.upsertSpecies(it) }
            connection.commit()
        } catch (e: Exception) {
            connection.rollback()
            throw e
        } finally {
            connection.autoCommit = autoCommit
        }
    }


    /**
     * Runs the action and stores the latest version when the stored version of [type] is older,
     * then records the outcome in [updateResults].
     */
    private inline fun HashMap<StaticDataType, Int>.updateIfNecessary(
            updateResults: MutableMap<StaticDataType, StaticDataInitializationResult>,
            type: StaticDataType,
            function: () -> Unit
    ) {
        // A type with no stored row counts as version 0. With a needed version of 2, the update
        // runs and yields Updated(0, 2); if both are 0, nothing runs.
        val currentVersion = this[type] ?: 0
        val neededVersion = StaticDataInitializer.LAST_VERSIONS[type.toCoreDbVersionType()] ?: 0

        try {
            val updateResult = if (currentVersion < neededVersion) {
                function()
                // The version is saved only after the upserts return. A failed update therefore
                // keeps the old version and is retried on the next run.
                staticDataConnection.save(type, neededVersion)
                StaticDataInitializationResult.Updated(currentVersion, neededVersion)
            } else {
                StaticDataInitializationResult.NotUpdated
            }
            updateResults[type] = updateResult
        } catch (e: Exception) {
            logger.w(e) { "failed to update static data of tpe $type" }
            updateResults[type] = StaticDataInitializationResult.Failed(e)
        }
    }

    companion object {
        /**
         * LAST_VERSIONS is keyed by the core enum. The exhaustive when means any new
         * StaticDataType needs a branch here.
         */
        private fun StaticDataType.toCoreDbVersionType(): DbVersionType = when (this) {
            StaticDataType.SPECIES -> DbVersionType.SPECIES
            StaticDataType.BREED -> DbVersionType.BREED
        }

        val initialSpeciesList: List<AnimalSpecies>
            get() {
                // A missing file throws IllegalArgumentException, which updateIfNecessary turns
                // into Failed.
                val inputStream = DbMigrator::class.java.getResourceAsStream("/static_data/species.csv")
                        ?: throw IllegalArgumentException("resource not found on /static_data/species.csv")
                return with(StaticDataInitializer) {
                    // Takes the first five columns in order. The id must parse as an Int, and the
                    // species is active only when the fifth column is exactly "1".
                    extractCsvAsList(inputStream) { (id, slug, nameEn, nameSv, isPrimaryPopular) ->
                        AnimalSpecies(
                                id = id.toInt(),
                                pt = slug,
                                en = nameEn,
                                es = nameSv,
                                active = isPrimaryPopular == "1"
                        )
                    }
                }
            }

        val initialBreedList: List<AnimalBreed>
            get() {
                val inputStream = DbMigrator::class.java.getResourceAsStream("/static_data/breeds.csv")
                        ?: throw IllegalArgumentException("resource not found on /static_data/breeds.csv")
                return with(StaticDataInitializer) {
                    // Fields are read by index: 0 is the id, 1 the species id, 2 to 4 the pt, en
                    // and es names, 5 the nicknames, and 6 is "1" for active.
                    extractCsvAsList(inputStream) { row ->
                        AnimalBreed(
                                id = row[0].toInt(),
                                pt = row[2],
                                en = row[3],
                                es = row[4],
                                nicknames = row[5],
                                speciesId = row[1].toInt(),
                                active = row[6] == "1"
                        )
                    }
                }
            }
    }
}
