/*
 * Message of WifiConfiguration type that carries one WifiConfiguration value as its payload.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.WifiConfiguration

data class WifiConfigurationMessage(
    val configuration: WifiConfiguration
) : Message(type = MessageType.WifiConfiguration)
