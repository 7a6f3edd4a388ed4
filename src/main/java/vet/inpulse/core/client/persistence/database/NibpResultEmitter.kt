package vet.inpulse.core.client.persistence.database

// Emits the name of the table changed by updating a NIBP result's delete status.
object NibpResultEmitter : ((String) -> Unit) -> Unit {
    /**
     * Always emits this single table name, once per call.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("NibpResultEntity")
    }
}
