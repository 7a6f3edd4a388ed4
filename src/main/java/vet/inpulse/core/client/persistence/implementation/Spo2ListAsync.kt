/*
 * Loads a record's SpO2 samples from the repository and throws through getOrThrow if loading
 * fails.
 */
package vet.inpulse.core.client.persistence.implementation

import java.util.UUID

import vet.inpulse.core.models.streams.Spo2Sample

internal suspend fun ClientDataRepositoryImpl.spo2ListAsync(recordId: UUID): List<Spo2Sample> =
    this.loadAllSpo2FromRecord(recordId).getOrThrow()
