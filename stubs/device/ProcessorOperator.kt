// Stand-in: the device side of a connection to a processor-based virtual device (as the library's VirtualEngine
// runs its message processors), behind the device's framed byte stream (the library's VirtualOperator).
package stubs.device

import java.util.concurrent.ScheduledExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import vet.inpulse.libcomm.core.device.virtual.operator.VirtualOperator
import vet.inpulse.libcomm.core.device.virtual.processors.MessageProcessor
import vet.inpulse.libcomm.core.protocol.CodecSpec
import vet.inpulse.libcomm.core.protocol.Protocol
import vet.inpulse.libcomm.core.protocol.message.Message

class ProcessorOperator(
    protocol: Protocol,
    codecSpec: CodecSpec,
    private val processors: List<MessageProcessor>,
) : VirtualOperator(protocol, codecSpec) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun open(): Boolean = super.open().also { opened ->
        // Subscribed at once: the processors' outputs replay nothing.
        if (opened) processors.forEach { processor ->
            scope.launch(start = CoroutineStart.UNDISPATCHED) { processor.output.collect { sendMessage(it) } }
        }
    }

    override fun processMessage(message: Message, eventLoop: ScheduledExecutorService) =
        processors.forEach { it.processMessage(message, scope) }

    override fun close() {
        scope.cancel()
        super.close()
    }
}
