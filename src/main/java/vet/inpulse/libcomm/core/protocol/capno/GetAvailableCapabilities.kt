/*
 * Packet object with no payload, for getting the available capabilities.
 */
package vet.inpulse.libcomm.core.protocol.capno

data object GetAvailableCapabilities : RespironicsPacket()
