/*
 * Upserts a veterinarian: a missing id is replaced by a random UUID, lastModified is optionally
 * set to now, and the row is updated if present or inserted otherwise.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID
import vet.inpulse.core.models.model.Veterinarian

internal class SaveVeterinarianOnDispatcher(
    private val database: ClientDatabaseConnector,
    private val veterinarian: Veterinarian,
    private val updateTimestamp: Boolean
) {
    suspend fun executeOperation(): Result<Veterinarian> = try {
        // The id is written back so the caller's object and the stored row stay matched.
        val id = veterinarian.id ?: UUID.randomUUID()
        veterinarian.id = id

        if (updateTimestamp) {
            veterinarian.lastModified = System.currentTimeMillis()
        }

        // Any returned row counts as an existing veterinarian.
        val veterinarianAlreadyExists = database.dbEntities.veterinarianExists(id).executeAsOneOrNull() != null

        if (veterinarianAlreadyExists) {
            database.dbEntities.updateVeterinarian(
                name = veterinarian.name,
                crmv = veterinarian.crmv,
                email = veterinarian.email,
                phone = veterinarian.phone,
                lastModified = veterinarian.lastModified,
                deleted = veterinarian.deleted,
                signatureUrl = veterinarian.signatureUrl,
                id = id
            )
        } else {
            // Only new rows receive the current organization id.
            database.dbEntities.insertVeterinarian(veterinarian.toDbEntity(database.currentOrgId.value))
        }

        Result.success(veterinarian)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
