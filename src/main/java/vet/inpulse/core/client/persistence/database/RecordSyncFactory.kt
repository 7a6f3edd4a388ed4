package vet.inpulse.core.client.persistence.database

import java.util.UUID

/**
 * Cria um [GetRecordSyncList] a partir do id e do valor lidos.
 */
internal object RecordSyncFactory : (UUID, Long) -> GetRecordSyncList {
    /**
     * The id and value are forwarded unchanged, in the same order.
     */
    override fun invoke(
        id: UUID,
        value: Long
    ): GetRecordSyncList =
        GetRecordSyncList(
            id,
            value
        )
}
