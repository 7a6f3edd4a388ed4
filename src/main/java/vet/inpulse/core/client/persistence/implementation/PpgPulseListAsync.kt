/*
 * Loads a record's PPG pulse values and throws through getOrThrow if loading fails.
 */
package vet.inpulse.core.client.persistence.implementation

import java.util.UUID

internal suspend fun ClientDataRepositoryImpl.ppgPulseListAsync(recordId: UUID): List<Long> =
    this.loadAllPpgPulsesFromRecord(recordId).getOrThrow()
