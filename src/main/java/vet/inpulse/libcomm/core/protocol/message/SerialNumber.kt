package vet.inpulse.libcomm.core.protocol.message

/**
 * Stored as a String, with no format or length check here.
 */
data class SerialNumber(val serialNumber: String) : Message(MessageType.SerialNumber)
