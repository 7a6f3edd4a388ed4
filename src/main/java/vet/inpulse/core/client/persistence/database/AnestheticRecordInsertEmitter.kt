package vet.inpulse.core.client.persistence.database

/**
 * Emite o identificador da tabela alterada após a inserção.
 */
internal object AnestheticRecordInsertEmitter : ((String) -> Unit) -> Unit {
    /**
     * Emits one fixed name per call, the same whatever row was inserted.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("AnestheticRecordEntity")
    }
}
