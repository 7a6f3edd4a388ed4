/*
 * Stores one drug infusion under recordId and then refreshes that record's data header with the
 * infusion's type, in a form usable as a SQLDelight transaction body.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID
import app.cash.sqldelight.TransactionWithoutReturn
import vet.inpulse.core.models.model.DrugInfusionElement

internal class SaveDrugInfusionLambda(
    private val connector: ClientDatabaseConnector,
    private val infusion: DrugInfusionElement,
    private val recordId: UUID,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        connector.dbRecordData.saveDrugInfusion(infusion.toDbEntity(recordId))
        connector.updateRecordDataHeader(recordId, infusion.type())
    }
}
