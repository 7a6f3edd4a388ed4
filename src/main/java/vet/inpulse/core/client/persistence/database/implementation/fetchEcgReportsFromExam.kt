/*
 * Lists the ECG reports stored for one record id, mapped to EcgReport models and wrapped in a
 * Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.EcgReport

internal suspend fun ClientDatabaseConnector.fetchEcgReportsFromExam(
    recordId: UUID,
): Result<List<EcgReport>> =
    try {
        // When no rows match, this yields an empty successful list rather than a failure.
        val result =
            dbEntities.loadEcgReportsFromExam(recordId).executeAsList().map { it.toModel() }
        Result.success(result)
    } catch (e: Exception) {
        Result.failure(e)
    }
