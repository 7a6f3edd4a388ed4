/*
 * Wraps a device BatteryInfo value as a BatteryInfo protocol message.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.BatteryInfo

data class BatteryInfoMessage(val info: BatteryInfo): Message(MessageType.BatteryInfo)
