/*
 * Packet carrying one waveform sample, a byte counter and optional parameter data.
 */
package vet.inpulse.libcomm.core.protocol.capno

data class CO2Waveform(
    val counter: Byte,
    val data: Float,
    val parameters: DataParameter?
) : RespironicsPacket()
