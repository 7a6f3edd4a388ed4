/*
 * Packet for a rejected command, carrying the error decoded by toNackError.
 */
package vet.inpulse.libcomm.core.protocol.capno

data class NackError(val error: RespironicsError): RespironicsPacket()
