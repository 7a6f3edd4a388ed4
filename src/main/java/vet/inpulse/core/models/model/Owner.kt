/*
 * Owner contact details as a Synchronizable entity whose type() reports OWNER; id, deleted and
 * lastModified default to null, false and 0.
 */
package vet.inpulse.core.models.model

import java.util.UUID

data class Owner(
    val name: String,
    val gender: Gender,
    val refId: String?,
    val phoneNumber: String?,
    val email: String?,
    val address: String?,
    override var id: UUID? = null,
    override var deleted: Boolean = false,
    override var lastModified: Long = 0L
) : Synchronizable() {
    override fun type(): SynchronizableType = SynchronizableType.OWNER
}
