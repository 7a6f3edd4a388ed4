/*
 * Packet pairing a byte counter with CO2 and O2 float samples and a nullable DataParameter.
 */
package vet.inpulse.libcomm.core.protocol.capno

data class CO2O2Waveform(
    val counter: Byte,
    val co2: Float,
    val o2: Float,
    val dataParameter: DataParameter?
) : RespironicsPacket()
