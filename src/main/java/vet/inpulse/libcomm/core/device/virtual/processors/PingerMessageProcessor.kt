/*
 * Answers each Ping with a Pong on its output flow and ignores every other message.
 */
package vet.inpulse.libcomm.core.device.virtual.processors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.Ping
import vet.inpulse.libcomm.core.protocol.message.Pong

public class PingerMessageProcessor : MessageProcessor {
    override val output: MutableSharedFlow<Message> = MutableSharedFlow(extraBufferCapacity = 8)

    override fun processMessage(message: Message, scope: CoroutineScope) {
        when (message) {
            // A Pong is emitted only when the buffer has room; otherwise it is dropped without
            // error.
            Ping -> output.tryEmit(Pong)
            else -> {}
        }
    }
}
