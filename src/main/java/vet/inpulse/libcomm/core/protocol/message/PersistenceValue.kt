/*
 * Wraps the device-data PersistenceValue, named in full because this class itself is also called
 * PersistenceValue.
 */
package vet.inpulse.libcomm.core.protocol.message

data class PersistenceValue(val value: vet.inpulse.libcomm.core.device.data.PersistenceValue) : Message(MessageType.PersistenceValue)
