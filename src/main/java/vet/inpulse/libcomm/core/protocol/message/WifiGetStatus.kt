package vet.inpulse.libcomm.core.protocol.message

/**
 * Get WiFi status.
 */
data object WifiGetStatus : Message(type = MessageType.WifiGetStatus)
