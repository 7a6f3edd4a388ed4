package vet.inpulse.libcomm.core.protocol.message

/**
 * Positive confirmation.
 */
data object YesConfirm : Message(type = MessageType.YesConfirm)
