package vet.inpulse.core.client.persistence.implementation

import java.util.UUID

import vet.inpulse.core.models.model.NibpResultElement

/**
 * Loads NIBP results for one anesthetic record.
 */
public suspend fun ClientDataRepositoryImpl.nibpListAsync(recordId: UUID): List<NibpResultElement> {
    // Unwraps the result; a load failure throws instead of returning empty.
    return loadNibpResults(recordId).getOrThrow()
}
