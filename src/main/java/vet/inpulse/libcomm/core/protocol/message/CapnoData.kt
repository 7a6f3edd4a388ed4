/*
 * Carries a list of RespironicsPacket readings as a CapnoData message.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.protocol.capno.RespironicsPacket

data class CapnoData(val data: List<RespironicsPacket>): Message(MessageType.CapnoData)
