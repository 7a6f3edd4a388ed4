/*
 * Deletes one drug infusion by id, then refreshes the record's drug-infusion data header, as a
 * function run with a SQLDelight transaction receiver so both writes share that transaction.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID
import kotlin.Unit
import app.cash.sqldelight.TransactionWithoutReturn
import vet.inpulse.core.models.model.RecordDataType

internal class DeleteDrugInfusionTransaction(
    private val connector: ClientDatabaseConnector,
    private val infusionId: UUID,
    private val recordId: UUID
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        connector.dbRecordData.deleteDrugInfusion(infusionId)
        connector.updateRecordDataHeader(recordId, RecordDataType.DRUG_INFUSION)
    }
}
