/*
 * Upserts an ECG record inside what is typed as a SQLDelight transaction body. An existing id must
 * already hold an ECG record, and then the base and ECG columns are updated. A new id gets the
 * shared record row and then the ECG row.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID
import app.cash.sqldelight.TransactionWithoutReturn
import vet.inpulse.core.models.model.EcgRecord
import vet.inpulse.core.models.model.RecordType

internal class SaveEcgRecordLambda(
    private val connector: ClientDatabaseConnector,
    private val id: UUID,
    private val record: EcgRecord,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        val existingType = connector.dbEntities.loadRecordType(id).executeAsOneOrNull()
        if (existingType != null) {
            // A stored type of NIBP_RECORD, for example, throws IllegalStateException, and no
            // update follows.
            check(existingType == RecordType.ECG_RECORD) {
                "Cannot convert record $id from $existingType to EcgRecord"
            }
            connector.updateBaseRecord(record)
            connector.dbEntities.updateEcgRecord(
                refCode = record.refCode,
                drugs = record.drugs,
                comments = record.comments,
                requestorId = record.requestorId,
                id = id,
            )
        } else {
            // The type-specific insert comes after the shared row, which carries the current
            // organization id.
            connector.dbEntities.insertRecord(record.toDbEntity(connector.currentOrgId.value))
            connector.dbEntities.insertEcgRecord(record.toDbEntity())
        }
    }
}
