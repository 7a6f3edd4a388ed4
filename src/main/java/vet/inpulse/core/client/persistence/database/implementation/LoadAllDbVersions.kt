/*
 * Reads every stored database version and returns them keyed by type, wrapped in a Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.models.model.DbVersionType

internal class LoadAllDbVersions(
    private val connector: ClientStaticDataDatabaseConnector,
) {
    operator fun invoke(): Result<Map<DbVersionType, Int>> = try {
        // If two rows share a type, toMap keeps the later one.
        Result.success(
            value = connector.queries.loadAllDbVersions(
                mapper = DbVersionPairMapper
            ).executeAsList().toMap()
        )
    } catch (exception: Exception) {
        Result.failure(exception = exception)
    }
}
