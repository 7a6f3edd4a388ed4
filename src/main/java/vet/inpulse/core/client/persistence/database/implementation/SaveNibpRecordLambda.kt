/*
 * Upserts a non-invasive blood pressure record, typed as a SQLDelight transaction body. It looks
 * up the stored type for the id. When a row exists, that row must already be an NIBP record, and
 * then the base and NIBP columns are updated, including the systolic, mean and diastolic results.
 * Otherwise it inserts the shared record row and then the NIBP row.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID
import app.cash.sqldelight.TransactionWithoutReturn
import vet.inpulse.core.models.model.NibpRecord
import vet.inpulse.core.models.model.RecordType

internal class SaveNibpRecordLambda(
    private val connector: ClientDatabaseConnector,
    private val id: UUID,
    private val record: NibpRecord,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        val existingType = connector.dbEntities.loadRecordType(id).executeAsOneOrNull()
        if (existingType != null) {
            // If, say, ECG_RECORD is stored, check throws IllegalStateException naming the id and
            // both types, and no update follows.
            check(existingType == RecordType.NIBP_RECORD) {
                "Cannot convert record $id from $existingType to NibpRecord"
            }
            connector.updateBaseRecord(record)
            // Keyed by the constructor id, this runs after connector.updateBaseRecord.
            connector.dbEntities.updateNibpRecord(
                refCode = record.refCode,
                drugsInCourse = record.drugsInCourse,
                comments = record.comments,
                conclusion = record.conclusion,
                systolicPressureResult = record.systolicPressureResult,
                meanPressureResult = record.meanPressureResult,
                diastolicPressureResult = record.diastolicPressureResult,
                presentedResult = record.presentedResult,
                id = id,
            )
        } else {
            // The current organization id is read only on this insert path.
            connector.dbEntities.insertRecord(record.toDbEntity(connector.currentOrgId.value))
            connector.dbEntities.insertNibpRecord(record.toDbEntity())
        }
    }
}
