package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.client.persistence.database.OrgConfigurationEntity
import vet.inpulse.core.models.model.OrgConfiguration

internal suspend fun ClientDatabaseConnector.saveOrgConfiguration(
    configuration: OrgConfiguration,
    value: String
): Result<Unit> = runCatchingOnDispatcher {
    // Keyed to whichever org is current when this runs; the value is stored as given.
    dbGeneral.saveOrgConfiguration(OrgConfigurationEntity(currentOrgId.value, configuration, value))
}
