/*
 * Replaces the current org's stored configurations with the given map, as a SQLDelight transaction
 * body: that org's rows are deleted, then one entity is saved per entry.
 */
package vet.inpulse.core.client.persistence.database.implementation

import app.cash.sqldelight.TransactionWithoutReturn as TransactionWithoutReturning

import vet.inpulse.core.client.persistence.database.OrgConfigurationEntity
import vet.inpulse.core.models.model.OrgConfiguration

internal class SaveOrgConfigurationsTransaction(
    private val connector: ClientDatabaseConnector,
    private val userConfigurations: Map<OrgConfiguration, String>,
) : (TransactionWithoutReturning) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturning) {
        // Keys missing from the map are thus removed, and an empty map leaves the org with no
        // configurations.
        connector.dbGeneral.deleteAllOrgConfigurations(connector.currentOrgId.value)
        userConfigurations.forEach { (key, value) ->
            connector.dbGeneral.saveOrgConfiguration(
                OrgConfigurationEntity(
                    connector.currentOrgId.value,
                    key,
                    value
                )
            )
        }
    }
}
