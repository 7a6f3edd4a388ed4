package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.models.model.OrgConfiguration

internal suspend fun ClientDatabaseConnector.saveOrgConfigurations(
    userConfigurations: Map<OrgConfiguration, String>
): Result<Unit> = runCatchingOnDispatcher {
    // The whole map is saved in one transaction, so a failure leaves none of it half-written.
    dbGeneral.transaction {
        saveOrgConfigurationsTransaction(this@saveOrgConfigurations, userConfigurations)
    }
}
