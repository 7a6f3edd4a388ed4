package vet.inpulse.core.client.persistence.implementation

import java.util.UUID

import vet.inpulse.core.models.model.DrugInfusionElement

/**
 * Loads drug infusion elements for one anesthetic record.
 */
public suspend fun ClientDataRepositoryImpl.drugListAsync(recordId: UUID): List<DrugInfusionElement> {
    // Failures throw here, so callers never get a failed result.
    return loadDrugInfusions(recordId).getOrThrow()
}
