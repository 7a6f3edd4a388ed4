/*
 * Message carrying a single PersistenceKey under the PersistenceGetValue message type.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.PersistenceKey

data class PersistenceGetValue(val key: PersistenceKey) : Message(MessageType.PersistenceGetValue)
