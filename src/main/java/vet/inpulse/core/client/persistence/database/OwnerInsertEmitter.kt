package vet.inpulse.core.client.persistence.database

/**
 * Emite o identificador da tabela alterada após a inserção.
 */
internal object OwnerInsertEmitter : ((String) -> Unit) -> Unit {
    /**
     * A single fixed string is passed to `emit` on each call.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("OwnerEntity")
    }
}
