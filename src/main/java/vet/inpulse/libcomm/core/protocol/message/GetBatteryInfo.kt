/*
 * Field-less singleton message identified solely by its MessageType.GetBatteryInfo type.
 */
package vet.inpulse.libcomm.core.protocol.message

data object GetBatteryInfo : Message(MessageType.GetBatteryInfo)
