/*
 * Flags rows as deleted through the patient-keyed entities query, stamping the current epoch
 * milliseconds, and turns any thrown Exception into a failed Result instead of propagating it.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

internal class DeleteStatusFromPatientOnDispatcher(
    private val database: ClientDatabaseConnector,
    private val patientId: UUID
) {
    suspend fun executeOperation(): Result<Unit> = try {
        database.dbEntities.updateDeleteStatusFromPatient(true, System.currentTimeMillis(), patientId)
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
