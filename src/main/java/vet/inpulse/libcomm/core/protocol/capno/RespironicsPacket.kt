/*
 * Common sealed root of what serializePacket writes and deserializeMessage returns.
 */
package vet.inpulse.libcomm.core.protocol.capno

sealed class RespironicsPacket
