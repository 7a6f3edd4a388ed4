package vet.inpulse.core.client.persistence.implementation

import java.util.UUID

import vet.inpulse.core.models.streams.CapnoSample

/**
 * Loads capno samples for one anesthetic record.
 */
public suspend fun ClientDataRepositoryImpl.capnoListAsync(recordId: UUID): List<CapnoSample> {
    // Load failures throw here rather than yield an empty list.
    return loadAllCapnoFromRecord(recordId).getOrThrow()
}
