/*
 * Internal message that carries a single NibpEvent under the NibpEvent type.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.NibpEvent

internal data class NibpEventMessage(val event: NibpEvent) : Message(MessageType.NibpEvent)
