package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID
import kotlin.Unit
import s2.m_2
import vet.inpulse.core.models.model.RecordDataType

internal class DeleteDrugInfusionTransaction(
    private val connector: ClientDatabaseConnector,
    private val infusionId: UUID,
    private val recordId: UUID
) : (m_2) -> Unit {
    override fun invoke(transaction: m_2) {
        connector.dbRecordData.deleteDrugInfusion(infusionId)
        // Refreshed after the delete so the record's drug-infusion data header reflects the
        // removal.
        connector.updateRecordDataHeader(recordId, RecordDataType.DRUG_INFUSION)
    }
}
