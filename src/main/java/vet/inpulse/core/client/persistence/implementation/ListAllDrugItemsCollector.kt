/*
 * Builds one flat list of drug items from three concurrent loads of drugs, classifications and
 * combinations. Because they share one coroutineScope, a failure in any load cancels the others
 * and propagates.
 */
package vet.inpulse.core.client.persistence.implementation

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import vet.inpulse.core.models.model.DrugItem

internal suspend fun ClientDataRepositoryImpl.collectAllDrugItems(): List<DrugItem> = coroutineScope {
    val drugsDeferred = async { allDrugsAsync() }
    val classificationsDeferred = async { allClassificationsAsync() }
    val combinedDeferred = async { allCombinedDrugsAsync() }

    val drugs = drugsDeferred.await()
    val classifications = classificationsDeferred.await()
    val combinations = combinedDeferred.await()

    val singles = drugs.map { ClientDataRepositoryImpl.toSingleItem(it, classifications) }
    val combined = combinations.map { combination ->
        val matching = drugs.filter { drug -> combination.drugIds.contains(drug.id) }
        DrugItem.Combined(
            combination.id,
            matching.map { ClientDataRepositoryImpl.toSingleItem(it, classifications) },
            combination.name
        )
    }

    // Single items come first, followed by every combined item.
    singles + combined
}
