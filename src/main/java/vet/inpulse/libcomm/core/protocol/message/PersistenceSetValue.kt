/*
 * Wraps the device-data PersistenceValue, named in full because this package declares its own
 * PersistenceValue message.
 */
package vet.inpulse.libcomm.core.protocol.message

data class PersistenceSetValue(val value: vet.inpulse.libcomm.core.device.data.PersistenceValue) : Message(MessageType.PersistenceSetValue)
