/*
 * Command message that carries a RemoteAddress and is tagged MessageType.SetMac.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress

public data class SetMac(val macAddress: RemoteAddress) : Message(MessageType.SetMac)
