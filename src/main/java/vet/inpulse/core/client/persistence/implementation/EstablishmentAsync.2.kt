package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.model.Establishment
import vet.inpulse.core.models.model.NibpRecord

/**
 * Without an establishment id, returns null; a failed lookup throws.
 */
private suspend fun ClientDataRepositoryImpl.establishmentAsync(record: NibpRecord): Establishment? =
    record.establishmentId?.let { this.loadEstablishment(it).getOrThrow() }
