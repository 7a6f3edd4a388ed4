package vet.inpulse.libcomm.core.protocol.message

/**
 * Start WiFi scan.
 */
data object WifiStartScan : Message(type = MessageType.WifiStartScan)
