package vet.inpulse.core.client.persistence.database

/**
 * Emite o identificador da tabela alterada após a inserção.
 */
internal object PatientInsertEmitter : ((String) -> Unit) -> Unit {
    /**
     * Exactly one name is emitted per call, and it never varies.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("PatientEntity")
    }
}
