/*
 * Clones an anesthetic record under a fresh random UUID, with all work on the IO dispatcher. It
 * loads the source record's metadata, NIBP results, monitor events, drug infusions and stream data
 * headers, then saves copies under the new id and copies the record's folder under the
 * repository's base folder. All loads finish before any save, so a failed or null load throws
 * before anything is written.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import vet.inpulse.core.client.persistence.ClientDataRepository
import vet.inpulse.core.models.model.RecordDataType

class RecordCloner(
    val repo: ClientDataRepository,
) {
    /**
     * Returns the new record's id, or throws if a load fails or the source record is absent (the
     * `!!`).
     */
    suspend fun cloneRecord(sourceRecordId: UUID): UUID = withContext(Dispatchers.IO) {
        val newRecordId = UUID.randomUUID()

        // ---------------------------------------------------------------------
        // 1. Load the AnestheticRecord metadata and give it the new id
        // ---------------------------------------------------------------------
        val sourceRecord = repo.loadAnestheticRecord(sourceRecordId).getOrThrow()!!

        // Positional copy: six fields are reset to null and the new id is set
        val newRecord = with(sourceRecord) {
            // Arguments are positional, so their order must match the record's constructor
            // parameters exactly. Components 5, 6, 9, 13, 23 and 25 become null, and newRecordId
            // takes the 28th slot in place of the source's value.
            copy(
                component1(), component2(), component3(), component4(),
                null, null,
                component7(), component8(),
                null,
                component10(), component11(), component12(),
                null,
                component14(), component15(), component16(), component17(), component18(),
                component19(), component20(), component21(), component22(),
                null,
                component24(),
                null,
                component26(), component27(),
                newRecordId,
            )
        }

        // ---------------------------------------------------------------------
        // 2. Load record data (NIBP results, Monitor Events, Drug Infusions)
        // ---------------------------------------------------------------------
        val nibpResults = repo.loadNibpResults(sourceRecordId).getOrThrow()
        val monitorEvents = repo.loadMonitorEvents(sourceRecordId).getOrThrow()
        val infusionEvents = repo.loadDrugInfusions(sourceRecordId).getOrThrow()

        // ---------------------------------------------------------------------
        // 3. Load all stream data headers and point them at the new record
        // ---------------------------------------------------------------------
        val headers = repo.listStreamDataHeadersFromRecord(sourceRecordId).getOrThrow()
            .map { header -> header.copy(recordId = newRecordId) }

        // ---------------------------------------------------------------------
        // 4. Save the cloned record, its data and its stream data headers
        // ---------------------------------------------------------------------
        repo.saveAnestheticRecord(newRecord, updateTimestamp = false)

        // Each call reads the clock separately, so the three data types may get timestamps a few
        // milliseconds apart.
        repo.updateRecordData(newRecordId, RecordDataType.NIBP_RESULT, nibpResults, System.currentTimeMillis())
        repo.updateRecordData(newRecordId, RecordDataType.MONITOR_EVENT, monitorEvents, System.currentTimeMillis())
        repo.updateRecordData(newRecordId, RecordDataType.DRUG_INFUSION, infusionEvents, System.currentTimeMillis())

        // Headers already carry newRecordId from step 3, so each save attaches them to the clone.
        headers.forEach { header ->
            repo.saveStreamDataHeader(header)
        }

        // ---------------------------------------------------------------------
        // 5. Copy directory contents
        // ---------------------------------------------------------------------
        val sourceDir = repo.baseFolder.resolve(sourceRecordId.toString())
        val targetDir = repo.baseFolder.resolve(newRecordId.toString())

        // Runs after the database writes, so if it throws, the saved rows remain. With overwrite =
        // false, Kotlin throws if a target file already exists. It also throws if the source
        // folder is missing.
        sourceDir.copyRecursively(targetDir, overwrite = false)

        // Leaves the withContext block, whose value becomes the function's result.
        return@withContext newRecordId
    }
}
