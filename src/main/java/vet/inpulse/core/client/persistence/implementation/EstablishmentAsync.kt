/*
 * Resolves an establishment from a record's optional id, returning null without loading when no id
 * is set; the public overload takes anesthetic records and the private one takes NIBP records.
 */
package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.Establishment
import vet.inpulse.core.models.model.NibpRecord

/**
 * Loads the optional establishment linked to a full record.
 */
public suspend fun ClientDataRepositoryImpl.establishmentAsync(record: AnestheticRecord): Establishment? {
    val establishmentId = record.establishmentId ?: return null
    // A failed load is rethrown by getOrThrow rather than turned into null, so null here only ever
    // means no establishment id.
    return loadEstablishment(establishmentId).getOrThrow()
}

private suspend fun ClientDataRepositoryImpl.establishmentAsync(record: NibpRecord): Establishment? =
    record.establishmentId?.let { this.loadEstablishment(it).getOrThrow() }
