package vet.inpulse.core.client.persistence.database

// Emits the name of the table changed by saving a stream data header.
object StreamDataHeaderEmitter : ((String) -> Unit) -> Unit {
    /**
     * Emits exactly one name on every call, whatever was saved.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("StreamDataHeaderEntity")
    }
}
