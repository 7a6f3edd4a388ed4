package vet.inpulse.core.client.persistence.database

/**
 * Emite o identificador da tabela alterada após a inserção.
 */
internal object EcgReportInsertEmitter : ((String) -> Unit) -> Unit {
    /**
     * The name is a literal, so renaming the entity won't change it.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("EcgReportEntity")
    }
}
