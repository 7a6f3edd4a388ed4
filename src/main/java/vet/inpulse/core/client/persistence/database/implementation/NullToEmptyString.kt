package vet.inpulse.core.client.persistence.database.implementation

/**
 * Maps a null string to an empty one.
 */
private object NullToEmptyString : (String?) -> String {
    /**
     * Non-null input is returned as is; only null is replaced.
     */
    override fun invoke(value: String?): String {
        return value ?: ""
    }
}
