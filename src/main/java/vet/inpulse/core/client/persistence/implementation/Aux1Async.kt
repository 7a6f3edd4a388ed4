package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.Veterinarian

/**
 * Loads the optional first auxiliary veterinarian for a full record.
 */
public suspend fun ClientDataRepositoryImpl.aux1Async(record: AnestheticRecord): Veterinarian? {
    val auxiliary1Id = record.auxiliary1Id ?: return null
    // Null only means no auxiliary is assigned; a failed lookup throws instead.
    return loadVeterinarian(auxiliary1Id).getOrThrow()
}
