/*
 * Pairs a Message with an Epoch; as a data class, equality compares both.
 */
package vet.inpulse.libcomm.core.io.engine

import vet.inpulse.libcomm.core.protocol.message.Message

data class EpochMessage(val message: Message, val epoch: Epoch)
