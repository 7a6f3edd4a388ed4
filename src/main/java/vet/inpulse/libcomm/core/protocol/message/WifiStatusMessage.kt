package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.WifiStatus

/**
 * WiFi status.
 */
data class WifiStatusMessage(val status: WifiStatus) : Message(type = MessageType.WifiStatus)
