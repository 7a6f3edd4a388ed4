/*
 * Upserts drugs inside a transaction by probing each id and then either updating the existing row
 * or inserting the converted entity. With an empty list no query runs.
 */
package vet.inpulse.core.client.persistence.database.implementation

import app.cash.sqldelight.TransactionWithoutReturn
import vet.inpulse.core.models.model.Drug

internal class InsertOrUpdateDrugsTransaction(
    private val list: List<Drug>,
    private val connector: ClientStaticDataDatabaseConnector,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        // Existing rows are updated, missing ones inserted
        list.forEach { modelDrug ->
            val databaseId = connector.queries.drugExists(modelDrug.id)
                .executeAsOneOrNull()

            if (databaseId != null) {
                // Model fields map onto differently named columns here, for example namePT to pt
                // and classificationIds to classification, so a renamed model property or column
                // must be matched in this update call as well as in toDbEntity.
                connector.queries.updateDrug(
                    pt = modelDrug.namePT,
                    variantsPt = modelDrug.variantsPT,
                    en = modelDrug.nameEN,
                    variantsEn = modelDrug.variantsEN,
                    es = modelDrug.nameES,
                    variantsEs = modelDrug.variantsES,
                    active = modelDrug.isActive,
                    classification = modelDrug.classificationIds,
                    suggestedDosageUnit = modelDrug.suggestedDosageUnit,
                    id = modelDrug.id,
                )
            } else {
                connector.queries.insertDrug(modelDrug.toDbEntity())
            }
        }
    }
}
