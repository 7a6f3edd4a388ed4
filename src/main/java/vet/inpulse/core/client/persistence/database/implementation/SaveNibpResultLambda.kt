/*
 * Stores one NIBP result under recordId and then refreshes that record's data header with the
 * result's type, in a form usable as a SQLDelight transaction body.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID
import app.cash.sqldelight.TransactionWithoutReturn
import vet.inpulse.core.models.model.NibpResultElement

internal class SaveNibpResultLambda(
    private val connector: ClientDatabaseConnector,
    private val nibpResult: NibpResultElement,
    private val recordId: UUID,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        connector.dbRecordData.saveNibpResult(nibpResult.toDbEntity(recordId))
        connector.updateRecordDataHeader(recordId, nibpResult.type())
    }
}
