/*
 * Type tags for persisted values; Unknown has no matching PersistenceValue subclass.
 */
package vet.inpulse.libcomm.core.device.data

enum class PersistenceType {
    Unknown,
    Integer,
    String
}
