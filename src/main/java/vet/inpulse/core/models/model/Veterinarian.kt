/*
 * Veterinarian as a Synchronizable record; a new instance has a null id, deleted false,
 * lastModified 0, and type() reports VETERINARIAN.
 */
package vet.inpulse.core.models.model

import java.util.UUID

data class Veterinarian(
    var name: String,
    var crmv: String? = null,
    var email: String? = null,
    var phone: String? = null,
    var signatureUrl: String? = null,

    override var id: UUID? = null,
    override var deleted: Boolean = false,
    override var lastModified: Long = 0L,
) : Synchronizable() {
    override fun type(): SynchronizableType = SynchronizableType.VETERINARIAN
}
