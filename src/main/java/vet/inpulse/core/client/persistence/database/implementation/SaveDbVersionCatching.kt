package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import vet.inpulse.core.models.model.DbVersionType

/**
 * Saves or updates the version of the type provided in the database.
 * Errors are caught and a result containing the error will be returned.
 */
suspend fun ClientStaticDataDatabaseConnector.saveDbVersionCatching(
    type: DbVersionType,
    version: Int,
) = runCatchingOnDispatcher {
    // getOrThrow rethrows a failed load here, so it is returned as an error instead of being
    // treated as a missing version.
    val dbVersion = loadDbVersionOrNull(type).getOrThrow()
    if (dbVersion == null) {
        queries.insertDbVersion(
            versionType = type,
            version = version,
        )
    } else {
        queries.updateDbVersion(
            versionType = type,
            version = version,
        )
    }
}
