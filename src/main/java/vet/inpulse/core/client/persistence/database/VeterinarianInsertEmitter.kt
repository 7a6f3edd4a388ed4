package vet.inpulse.core.client.persistence.database

/**
 * Emite o identificador da tabela alterada após a inserção.
 */
internal object VeterinarianInsertEmitter : ((String) -> Unit) -> Unit {
    /**
     * The name is fixed, and each call emits it exactly once.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("VeterinarianEntity")
    }
}
