/*
 * Upserts drug classifications inside a transaction: each id is looked up first, a found row has
 * its three localized names overwritten, and an unknown id is inserted through toDbEntity.
 */
package vet.inpulse.core.client.persistence.database.implementation

import app.cash.sqldelight.TransactionWithoutReturn
import vet.inpulse.core.models.model.Drug

internal class InsertOrUpdateDrugClassificationsTransaction(
    private val list: List<Drug.Classification>,
    private val connector: ClientStaticDataDatabaseConnector,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        // Existing rows are updated, missing ones inserted
        list.forEach { classification ->
            val databaseId = connector.queries.drugClassificationExists(classification.id)
                .executeAsOneOrNull()

            if (databaseId != null) {
                connector.queries.updateDrugClassification(
                    pt = classification.pt,
                    en = classification.en,
                    es = classification.es,
                    id = classification.id,
                )
            } else {
                connector.queries.insertDrugClassification(classification.toDbEntity())
            }
        }
    }
}
