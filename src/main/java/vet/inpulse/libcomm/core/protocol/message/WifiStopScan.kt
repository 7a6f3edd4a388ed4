package vet.inpulse.libcomm.core.protocol.message

/**
 * Stop WiFi scan.
 */
data object WifiStopScan : Message(type = MessageType.WifiStopScan)
