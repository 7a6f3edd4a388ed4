package vet.inpulse.core.client.persistence.database

import java.util.UUID

/**
 * Cria um [GetEstablishmentSyncList] a partir do id e do valor lidos.
 */
internal object EstablishmentSyncFactory : (UUID, Long) -> GetEstablishmentSyncList {
    /**
     * Passes the id and then the value straight to the constructor, in the same order, unchanged.
     */
    override fun invoke(
        id: UUID,
        value: Long
    ): GetEstablishmentSyncList =
        GetEstablishmentSyncList(
            id,
            value
        )
}
