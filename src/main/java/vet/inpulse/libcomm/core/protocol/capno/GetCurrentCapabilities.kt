/*
 * Packet object with no payload, for getting the current capabilities.
 */
package vet.inpulse.libcomm.core.protocol.capno

data object GetCurrentCapabilities : RespironicsPacket()
