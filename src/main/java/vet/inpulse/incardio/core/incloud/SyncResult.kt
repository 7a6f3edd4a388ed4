/*
 * Reports the outcome of one InCloud request for one entity, identified by its class, id and
 * action; Error also carries the cause.
 */
package vet.inpulse.incardio.core.incloud

import vet.inpulse.incardio.core.entity.BaseEntity

/**
 * Because the class is sealed, a when over SyncResult needs only the Success and Error cases.
 */
sealed class SyncResult(
        open val entityClass: Class<out BaseEntity>,
        open val id: String,
        open val action: String
) {
    /**
     * Indicates Success of InCloud request
     */
    data class Success(
            override val entityClass: Class<out BaseEntity>,
            override val id: String,
            override val action: String
    ) : SyncResult(entityClass, id, action)

    /**
     * Indicates error of InCloud request
     *
     * @param error error cause
     */
    data class Error(
            override val entityClass: Class<out BaseEntity>,
            override val id: String,
            override val action: String,
            val error: Throwable
    ) : SyncResult(entityClass, id, action)
}
