/*
 * Makes an organization the current one, first inserting a row for it if none with that id is
 * stored.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.client.persistence.database.Organization

internal fun ClientDatabaseConnector.setCurrentOrganization(orgId: UUID): Result<Unit> {
    return try {
        if (orgId != null) {
            val org = dbGeneral.loadOrganization(orgId).executeAsOneOrNull()

            if (org == null) {
                dbGeneral.insertOrganization(Organization(orgId))
            }
        }
        // This runs only after the lookup and insert succeed, so a database error leaves the
        // previous organization current and comes back as a failure.
        currentOrgId.value = orgId
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
