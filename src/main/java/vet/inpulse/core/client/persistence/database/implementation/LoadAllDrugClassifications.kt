/*
 * Loads all drug classifications, converts each row to its model, and reports any thrown exception
 * as a failed Result instead.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.models.model.Drug

internal class LoadAllDrugClassifications(
    private val connector: ClientStaticDataDatabaseConnector,
) {
    operator fun invoke(): Result<List<Drug.Classification>> = try {
        // An empty table gives a successful empty list.
        Result.success(
            value = connector.queries
                .loadAllDrugClassifications()
                .executeAsList()
                .map { entity -> entity.toModel() }
        )
    } catch (exception: Exception) {
        Result.failure(exception = exception)
    }
}
