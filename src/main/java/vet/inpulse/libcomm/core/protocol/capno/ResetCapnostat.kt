/*
 * Data-free packet, written and parsed as the RESET_CAPNOSTAT command byte.
 */
package vet.inpulse.libcomm.core.protocol.capno

data object ResetCapnostat : RespironicsPacket()
