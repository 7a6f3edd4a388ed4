/*
 * Internal negative acknowledgement naming the message type that was refused.
 */
package vet.inpulse.libcomm.core.protocol.message

internal data class Nack(val nackedMessage: MessageType) : Message(MessageType.Nack)
