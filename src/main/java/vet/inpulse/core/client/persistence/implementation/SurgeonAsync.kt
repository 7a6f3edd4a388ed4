/*
 * Loads the record's surgeon; a null surgeonId returns null without a lookup, and a failed load
 * throws.
 */
package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.Veterinarian

internal suspend fun ClientDataRepositoryImpl.surgeonAsync(record: AnestheticRecord): Veterinarian? =
    record.surgeonId?.let { this.loadVeterinarian(it).getOrThrow() }
