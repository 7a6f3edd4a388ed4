package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.Veterinarian

/**
 * Loads the optional second auxiliary veterinarian for a full record.
 */
public suspend fun ClientDataRepositoryImpl.aux2Async(record: AnestheticRecord): Veterinarian? {
    // No auxiliary assigned returns null without a lookup; lookup failures throw.
    val auxiliary2Id = record.auxiliary2Id ?: return null
    return loadVeterinarian(auxiliary2Id).getOrThrow()
}
