/*
 * Upserts an anesthetic record. Its signature fits a SQLDelight transaction body. It first looks
 * up the stored type for the id. When a row exists, it requires that row to already be an
 * anesthetic record and then updates the base and anesthetic columns. Otherwise it inserts the
 * shared record row and then the anesthetic row.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID
import app.cash.sqldelight.TransactionWithoutReturn
import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.RecordType

internal class SaveAnestheticRecordLambda(
    private val connector: ClientDatabaseConnector,
    private val id: UUID,
    private val record: AnestheticRecord,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        // executeAsOneOrNull gives null when no record has this id and throws if the query yields
        // more than one row.
        val existingType = connector.dbEntities.loadRecordType(id).executeAsOneOrNull()
        if (existingType != null) {
            // If the stored type is, for example, ECG_RECORD, check throws IllegalStateException
            // with "Cannot convert record <id> from ECG_RECORD to AnestheticRecord" before
            // anything is written.
            check(existingType == RecordType.ANESTHETIC_RECORD) {
                "Cannot convert record $id from $existingType to AnestheticRecord"
            }
            connector.updateBaseRecord(record)
            // The type-specific update is keyed by the constructor id and runs after
            // connector.updateBaseRecord.
            connector.dbEntities.updateAnestheticRecord(
                anesthesiaEnd = record.anesthesiaEnd,
                anestheticInductionMedication = record.anestheticInductionMedication,
                asaClassification = record.asaClassification,
                auxiliary1Id = record.auxiliary1Id,
                auxiliary2Id = record.auxiliary2Id,
                cardiacFrequency = record.cardiacFrequency,
                crt = record.crt,
                hoursInFasting = record.hoursInFasting,
                hydrationLevel = record.hydrationLevel,
                painScale = record.painScale,
                postAnestheticComments = record.postAnestheticComments,
                postAnestheticMedication = record.postAnestheticMedication,
                preEvalDrugs = record.preEvalDrugs,
                preEvalExams = record.preEvalExams,
                preanestheticMedication = record.preanestheticMedication,
                procedureDescription = record.procedureDescription,
                refCode = record.refCode,
                regionalBlock = record.regionalBlock,
                respiratoryFrequency = record.respiratoryFrequency,
                state = record.state,
                surgeonId = record.surgeonId,
                temperature = record.temperature,
                ventilation = record.ventilation,
                id = id,
            )
        } else {
            // Only the insert path reads connector.currentOrgId, taking its value at save time.
            connector.dbEntities.insertRecord(record.toDbEntity(connector.currentOrgId.value))
            connector.dbEntities.insertAnestheticRecord(record.toDbEntity())
        }
    }
}
