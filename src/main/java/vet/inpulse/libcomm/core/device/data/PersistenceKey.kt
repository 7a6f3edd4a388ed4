/*
 * Identifies a persisted value by its string key and type tag; equality compares both.
 */
package vet.inpulse.libcomm.core.device.data

data class PersistenceKey(
    val key: String,
    val type: PersistenceType
)
