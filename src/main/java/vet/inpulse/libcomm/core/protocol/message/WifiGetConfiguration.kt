package vet.inpulse.libcomm.core.protocol.message

/**
 * Get WiFi configuration.
 */
data object WifiGetConfiguration : Message(type = MessageType.WifiGetConfiguration)
