package vet.inpulse.core.models.model

import java.util.UUID

data class Establishment(
    var name: String,
    var address: String? = null,
    var cnpj: String? = null,
    var legalName: String? = null,
    var phone: String? = null,
    var logoUrl: String? = null,

    private var id: UUID? = null,
    override var deleted: Boolean = false,
    override var lastModified: Long = 0L
) : Synchronizable() {
    /**
     * The id is private and reached only through these overrides, yet as a constructor property it
     * still counts in equals and hashCode.
     */
    override fun getId(): UUID? = id
    override fun setId(id: UUID?) {
        this.id = id
    }

    override fun type(): SynchronizableType = SynchronizableType.ESTABLISHMENT
}
