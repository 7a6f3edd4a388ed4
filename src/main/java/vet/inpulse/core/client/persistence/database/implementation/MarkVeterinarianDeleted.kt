/*
 * Flags a veterinarian as deleted through an update of its delete status and stamps the change
 * with the current time.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import java.util.UUID

internal class MarkVeterinarianDeleted(
    private val connector: ClientDatabaseConnector,
    private val id: UUID
) {
    suspend operator fun invoke() = connector.runCatchingOnDispatcher {
        // lastModified is wall-clock milliseconds since the epoch, taken when the update runs.
        connector.dbEntities.updateDeleteStatusFromVeterinarian(
            deleted = true,
            lastModified = System.currentTimeMillis(),
            id = id
        )
    }
}
