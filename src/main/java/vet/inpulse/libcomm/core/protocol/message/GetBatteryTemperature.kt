/*
 * Singleton message with no fields, typed GetBatteryTemperature; toString returns its bare name.
 */
package vet.inpulse.libcomm.core.protocol.message

data object GetBatteryTemperature : Message(MessageType.GetBatteryTemperature) {
    override fun toString(): String = "GetBatteryTemperature"
}
