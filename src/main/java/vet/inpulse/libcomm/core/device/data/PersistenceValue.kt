/*
 * Persisted values of integer or string kind, each keeping the PersistenceKey it belongs to.
 */
package vet.inpulse.libcomm.core.device.data

/**
 * Sealed, so a when over PersistenceInt and PersistenceString needs no else.
 */
sealed class PersistenceValue(
    open val key: PersistenceKey
) {
    data class PersistenceInt(
        override val key: PersistenceKey,
        val value: Int
    ) : PersistenceValue(key)

    data class PersistenceString(
        override val key: PersistenceKey,
        val string: String
    ) : PersistenceValue(key)
}
