package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.WifiConnectionInfo

/**
 * Connect to WiFi network.
 */
data class WifiConnect(val connection: WifiConnectionInfo) : Message(type = MessageType.WifiConnect)
