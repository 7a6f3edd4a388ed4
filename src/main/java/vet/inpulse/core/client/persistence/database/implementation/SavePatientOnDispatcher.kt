/*
 * Upserts a patient: it assigns a random id when none is set, optionally stamps the modification
 * time, then updates the existing row or inserts a new one.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID
import vet.inpulse.core.models.model.Patient

internal class SavePatientOnDispatcher(
    private val database: ClientDatabaseConnector,
    private val patient: Patient,
    private val updateTimestamp: Boolean
) {
    suspend fun executeOperation(): Result<Patient> = try {
        // The id is written back onto the caller's object, so the returned patient carries the
        // same id as the stored row.
        val patientUuid = patient.id ?: UUID.randomUUID()
        patient.id = patientUuid

        // When false, the lastModified already on the patient is stored unchanged.
        if (updateTimestamp) {
            patient.lastModified = System.currentTimeMillis()
        }

        // Existence means the lookup returned any row at all.
        val patientAlreadyExists = database.dbEntities.patientExists(patientUuid).executeAsOneOrNull() != null

        if (patientAlreadyExists) {
            database.dbEntities.updatePatient(
                name = patient.name,
                ownerName = patient.ownerName,
                ownerId = patient.ownerId,
                gender = patient.gender,
                speciesId = patient.speciesId,
                customSpecies = patient.customSpecies,
                breedId = patient.breedId,
                customBreed = patient.customBreed,
                birthDate = patient.birthDate,
                weight = patient.weight,
                lastModified = patient.lastModified,
                deleted = patient.deleted,
                id = patientUuid
            )
        } else {
            // Only the insert path passes the current organization id; the update above does not
            // change it.
            database.dbEntities.insertPatient(patient.toDbEntity(database.currentOrgId.value))
        }

        // Any exception from the queries is returned as a failure.
        Result.success(patient)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
