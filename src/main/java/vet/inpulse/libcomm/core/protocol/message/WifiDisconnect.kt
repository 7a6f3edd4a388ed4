package vet.inpulse.libcomm.core.protocol.message

/**
 * Disconnect from WiFi network.
 */
data object WifiDisconnect : Message(type = MessageType.WifiDisconnect)
