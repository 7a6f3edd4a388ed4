/*
 * Message typed Unknown, optionally holding a command byte that defaults to null.
 */
package vet.inpulse.libcomm.core.protocol.message

data class UnknownMessage(val cmdByte: Byte? = null) : Message(
    type = MessageType.Unknown,
)
