/*
 * Message wrapping a list of PersistenceKey values; data-class equality compares the lists element
 * by element.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.PersistenceKey

data class PersistenceKeys(val keys: List<PersistenceKey>) : Message(MessageType.PersistenceKeys)
