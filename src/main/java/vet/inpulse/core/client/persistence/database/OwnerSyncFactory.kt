package vet.inpulse.core.client.persistence.database

import java.util.UUID

/**
 * Cria um [GetOwnerSyncList] a partir do id e do valor lidos.
 */
internal object OwnerSyncFactory : (UUID, Long) -> GetOwnerSyncList {
    /**
     * Builds the row from the id and value as given, with no checks.
     */
    override fun invoke(
        id: UUID,
        value: Long
    ): GetOwnerSyncList =
        GetOwnerSyncList(
            id,
            value
        )
}
