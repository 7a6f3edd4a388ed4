/*
 * Packet reporting the outcome of a zero operation as a ZeroStatus.
 */
package vet.inpulse.libcomm.core.protocol.capno

data class CapnostatZero(
    val status: ZeroStatus
) : RespironicsPacket()
