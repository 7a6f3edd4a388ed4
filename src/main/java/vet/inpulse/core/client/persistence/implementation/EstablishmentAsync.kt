package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.Establishment

/**
 * Loads the optional establishment linked to a full record.
 */
public suspend fun ClientDataRepositoryImpl.establishmentAsync(record: AnestheticRecord): Establishment? {
    // No establishment id returns null without a lookup; lookup failures still throw.
    val establishmentId = record.establishmentId ?: return null
    return loadEstablishment(establishmentId).getOrThrow()
}
