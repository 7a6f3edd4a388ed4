package vet.inpulse.core.client.persistence.database

/**
 * Emite o identificador da tabela alterada após a inserção.
 */
internal object EcgRecordInsertEmitter : ((String) -> Unit) -> Unit {
    /**
     * Makes a single `emit` call with a constant name, independent of the row.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("EcgRecordEntity")
    }
}
