package vet.inpulse.core.client.persistence.database

import java.util.UUID

/**
 * Cria um [GetPatientSyncList] a partir do id e do valor lidos.
 */
internal object PatientSyncFactory : (UUID, Long) -> GetPatientSyncList {
    /**
     * Keeps the parameter order (UUID, then Long), because the row mapper calls it positionally.
     */
    override fun invoke(
        id: UUID,
        value: Long
    ): GetPatientSyncList =
        GetPatientSyncList(
            id,
            value
        )
}
