package vet.inpulse.core.client.persistence.database

/**
 * Emite o identificador da tabela alterada após a inserção.
 */
internal object NibpRecordInsertEmitter : ((String) -> Unit) -> Unit {
    /**
     * One constant name is emitted for every insert this object handles.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("NibpRecordEntity")
    }
}
