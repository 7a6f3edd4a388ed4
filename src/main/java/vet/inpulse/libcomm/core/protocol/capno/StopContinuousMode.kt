/*
 * Field-less singleton packet; data object supplies equality and name-based toString.
 */
package vet.inpulse.libcomm.core.protocol.capno

data object StopContinuousMode : RespironicsPacket() {}
