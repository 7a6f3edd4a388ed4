/*
 * Packet holding a list of SensorCapabilityFlags; being a data class, instances compare by value.
 */
package vet.inpulse.libcomm.core.protocol.capno

data class AvailableCapabilities(
    val capabilities: List<SensorCapabilityFlags>
) : RespironicsPacket()
