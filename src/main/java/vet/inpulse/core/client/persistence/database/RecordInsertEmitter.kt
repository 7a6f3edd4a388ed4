package vet.inpulse.core.client.persistence.database

/**
 * Emite o identificador da tabela alterada após a inserção.
 */
internal object RecordInsertEmitter : ((String) -> Unit) -> Unit {
    /**
     * This emitter sends only this constant name, and only once per call.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("RecordEntity")
    }
}
