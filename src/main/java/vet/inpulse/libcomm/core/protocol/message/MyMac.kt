/*
 * Internal message that carries only the sender's MAC address.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress

internal data class MyMac(val macAddress: RemoteAddress) : Message(MessageType.MyMac)
