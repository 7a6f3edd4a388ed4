/*
 * Packet holding the sensor's current capability flags as a list.
 */
package vet.inpulse.libcomm.core.protocol.capno

data class CurrentCapabilities(
    val capabilities: List<SensorCapabilityFlags>
) : RespironicsPacket()
