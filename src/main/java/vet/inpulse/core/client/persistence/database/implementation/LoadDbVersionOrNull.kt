/*
 * Reads the version number for the type given at construction; no row gives a successful null.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.models.model.DbVersionType

internal class LoadDbVersionOrNull(
    private val connector: ClientStaticDataDatabaseConnector,
    private val type: DbVersionType,
) {
    operator fun invoke(): Result<Int?> = try {
        // More than one matching row makes executeAsOneOrNull throw, which becomes a failure.
        Result.success(
            value = connector.queries.loadDbVersion(
                versionType = type
            ).executeAsOneOrNull()
        )
    } catch (exception: Exception) {
        Result.failure(exception = exception)
    }
}
