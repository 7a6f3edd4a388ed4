package vet.inpulse.core.client.persistence.database

import java.util.UUID

/**
 * Cria um [GetVeterinarianSyncList] a partir do id e do valor lidos.
 */
internal object VeterinarianSyncFactory : (UUID, Long) -> GetVeterinarianSyncList {
    /**
     * The UUID comes first and the Long second, matching the row mapper's positional call.
     */
    override fun invoke(
        id: UUID,
        value: Long
    ): GetVeterinarianSyncList =
        GetVeterinarianSyncList(
            id,
            value
        )
}
