/*
 * Upserts a batch of breeds as the body of a SQLDelight transaction, checking each id and then
 * either updating the existing row or inserting a new one.
 */
package vet.inpulse.core.client.persistence.database.implementation

import app.cash.sqldelight.TransactionWithoutReturn
import vet.inpulse.core.models.model.Breed

internal class InsertOrUpdateBreedsTransaction(
    private val list: List<Breed>,
    private val connector: ClientStaticDataDatabaseConnector,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        // Existing rows are updated, missing ones inserted
        list.forEach { entry ->
            val databaseId = connector.queries.breedExists(entry.id)
                .executeAsOneOrNull()

            // Writes made earlier in the same transaction are visible here, so a list holding id 5
            // twice inserts on the first entry and updates with the second, and the last entry
            // wins.
            if (databaseId != null) {
                connector.queries.updateBreed(
                    speciesId = entry.speciesId,
                    pt = entry.pt,
                    en = entry.en,
                    es = entry.es,
                    rawVariants = entry.rawVariants,
                    active = entry.active,
                    id = entry.id,
                )
            } else {
                connector.queries.insertBreed(entry.toDbEntity())
            }
        }
    }
}
