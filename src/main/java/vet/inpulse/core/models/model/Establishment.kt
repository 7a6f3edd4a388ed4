/*
 * Mutable synchronizable record of an establishment, where only name is required and id, deleted
 * and lastModified start as null, false and 0; type() reports ESTABLISHMENT.
 */
package vet.inpulse.core.models.model

import java.util.UUID

data class Establishment(
    var name: String,
    var address: String? = null,
    var cnpj: String? = null,
    var legalName: String? = null,
    var phone: String? = null,
    var logoUrl: String? = null,

    override var id: UUID? = null,
    override var deleted: Boolean = false,
    override var lastModified: Long = 0L
) : Synchronizable() {
    override fun type(): SynchronizableType = SynchronizableType.ESTABLISHMENT
}
