/*
 * Singleton message with no fields, typed GetRawBatteryInfo; toString returns its bare name.
 */
package vet.inpulse.libcomm.core.protocol.message

data object GetRawBatteryInfo : Message(MessageType.GetRawBatteryInfo) {
    override fun toString(): String = "GetRawBatteryInfo"
}
