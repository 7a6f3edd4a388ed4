/*
 * Packet carrying exactly one SensorSetting; the data class gives value-based equality.
 */
package vet.inpulse.libcomm.core.protocol.capno

data class SetSensorSettings(val settings: SensorSetting) : RespironicsPacket() {}
