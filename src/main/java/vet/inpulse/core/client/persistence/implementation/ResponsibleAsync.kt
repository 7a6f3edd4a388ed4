/*
 * Loads the record's responsible veterinarian; a null responsibleId gives null without a lookup,
 * and a failed load throws.
 */
package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.Veterinarian

internal suspend fun ClientDataRepositoryImpl.responsibleAsync(record: AnestheticRecord): Veterinarian? =
    record.responsibleId?.let { this.loadVeterinarian(it).getOrThrow() }
