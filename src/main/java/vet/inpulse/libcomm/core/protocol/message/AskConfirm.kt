package vet.inpulse.libcomm.core.protocol.message

/**
 * A singleton with no payload; its meaning comes entirely from its message type.
 */
data object AskConfirm : Message(MessageType.AskConfirm)
