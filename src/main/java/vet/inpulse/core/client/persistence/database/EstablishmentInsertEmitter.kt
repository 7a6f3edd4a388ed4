package vet.inpulse.core.client.persistence.database

/**
 * Emite o identificador da tabela alterada após a inserção.
 */
internal object EstablishmentInsertEmitter : ((String) -> Unit) -> Unit {
    /**
     * Emits exactly once; the name does not depend on the inserted data.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("EstablishmentEntity")
    }
}
