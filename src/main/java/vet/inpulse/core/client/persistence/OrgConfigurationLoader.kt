/*
 * Loads every org configuration, each mapped to a String, wrapped in a Result.
 */
package vet.inpulse.core.client.persistence

import vet.inpulse.core.models.model.OrgConfiguration

interface OrgConfigurationLoader {

    suspend fun loadAllOrgConfigurations(): Result<Map<OrgConfiguration, String>>
}
