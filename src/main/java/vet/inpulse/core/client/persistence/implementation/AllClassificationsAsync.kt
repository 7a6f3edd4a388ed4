/*
 * Loads all drug classifications and throws if the load reports failure.
 */
package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.model.Drug

internal suspend fun ClientDataRepositoryImpl.allClassificationsAsync(): List<Drug.Classification> =
    loadDrugClassifications().getOrThrow()
