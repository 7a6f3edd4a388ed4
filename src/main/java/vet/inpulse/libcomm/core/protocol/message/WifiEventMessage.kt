package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.WifiEvent

/**
 * WiFi event.
 */
data class WifiEventMessage(val event: WifiEvent) : Message(type = MessageType.WifiEvent)
