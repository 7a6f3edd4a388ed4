/*
 * Message reporting whether the chunk with the given sequence number was handled successfully.
 */
package vet.inpulse.libcomm.core.protocol.message

data class OtaAckChunk(val sequenceNumber: Int, val success: Boolean) : Message(MessageType.OtaAckChunk)
