/*
 * A transaction body that moves patients, veterinarians, establishments and records from fromOrg
 * into the connector's current organization. The current organization id is read from currentOrgId
 * before each of the four moves.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import app.cash.sqldelight.TransactionWithoutReturn

internal class MoveAllDataTransaction(
    private val connector: ClientDatabaseConnector,
    private val fromOrg: UUID,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        connector.dbGeneral.moveAllPatientsFromOrg(connector.currentOrgId.value, fromOrg)
        connector.dbGeneral.moveAllVeterinariansFromOrg(connector.currentOrgId.value, fromOrg)
        connector.dbGeneral.moveAllEstablishmentsFromOrg(connector.currentOrgId.value, fromOrg)
        connector.dbGeneral.moveAllRecordsFromOrg(connector.currentOrgId.value, fromOrg)
    }
}
