package vet.inpulse.libcomm.core.protocol.message

/**
 * Acknowledgement of receipt of a message.
 */
data class Ack(
    val ackedMessage: MessageType
) : Message(MessageType.Ack)
