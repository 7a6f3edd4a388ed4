/*
 * Loads all drug combinations and throws if the load reports failure.
 */
package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.model.DrugCombination

internal suspend fun ClientDataRepositoryImpl.allCombinedDrugsAsync(): List<DrugCombination> =
    loadDrugCombinations().getOrThrow()
