/*
 * Packet that names which SensorSetting to get from the sensor.
 */
package vet.inpulse.libcomm.core.protocol.capno

data class GetSensorSettings(
    val settings: SensorSetting
) : RespironicsPacket()
