/*
 * Turns each incoming message into zero or more messages on the output flow.
 */
package vet.inpulse.libcomm.core.device.virtual.processors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import vet.inpulse.libcomm.core.protocol.message.Message

interface MessageProcessor {
    val output: Flow<Message>
    fun processMessage(message: Message, scope: CoroutineScope)
}
