/*
 * Upserts drug combinations within a transaction, deciding per entry, by an existence query,
 * whether to update the stored row or insert a new one.
 */
package vet.inpulse.core.client.persistence.database.implementation

import app.cash.sqldelight.TransactionWithoutReturn
import vet.inpulse.core.models.model.DrugCombination

internal class InsertOrUpdateDrugCombinationsTransaction(
    private val list: List<DrugCombination>,
    private val connector: ClientStaticDataDatabaseConnector,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        // Existing rows are updated, missing ones inserted
        list.forEach { drugCombination ->
            val databaseId = connector.queries.drugCombinationExists(drugCombination.id)
                .executeAsOneOrNull()

            if (databaseId != null) {
                // On update only drugIds and name are rewritten, and id serves as the key, so an
                // existing combination keeps its identity.
                connector.queries.updateDrugCombination(
                    drugIds = drugCombination.drugIds,
                    name = drugCombination.name,
                    id = drugCombination.id,
                )
            } else {
                connector.queries.insertDrugCombination(drugCombination.toDbEntity())
            }
        }
    }
}
