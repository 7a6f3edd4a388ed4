// Stand-in: a device's firmware update over the air, as the app's OtaModuleImpl sends it: OtaStart announces the
// size, each OtaChunk is written and acknowledged by its sequence number, OtaCommit succeeds when all of the announced
// bytes came (the device then runs its version, [installed]), OtaAbort drops what came.
package stubs.device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import okio.Buffer
import vet.inpulse.libcomm.core.device.virtual.processors.MessageProcessor
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.Nack
import vet.inpulse.libcomm.core.protocol.message.OtaAbort
import vet.inpulse.libcomm.core.protocol.message.OtaAckChunk
import vet.inpulse.libcomm.core.protocol.message.OtaChunk
import vet.inpulse.libcomm.core.protocol.message.OtaCommit
import vet.inpulse.libcomm.core.protocol.message.OtaStart

class OtaProcessor(private val installed: (version: Int, firmware: ByteArray) -> Unit) : MessageProcessor {
    override val output = MutableSharedFlow<Message>(extraBufferCapacity = 64)
    private var update: OtaStart? = null
    private val chunks = sortedMapOf<Int, ByteArray>()

    override fun processMessage(message: Message, scope: CoroutineScope) {
        when (message) {
            is OtaStart -> {
                update = message.takeIf { it.totalSize > 0 }
                chunks.clear()
                output.tryEmit(if (update != null) Ack(message.type) else Nack(message.type))
            }
            is OtaChunk -> {
                val written = update != null
                if (written) chunks[message.sequenceNumber] = message.data.copyOf(message.length)
                output.tryEmit(OtaAckChunk(message.sequenceNumber, written))
            }
            OtaCommit -> {
                val firmware = Buffer().apply { chunks.values.forEach { write(it) } }.readByteArray()
                val start = update
                val complete = start != null && firmware.size == start.totalSize
                if (complete) installed(start!!.newVersionNumber, firmware)
                update = null
                output.tryEmit(if (complete) Ack(message.type) else Nack(message.type))
            }
            OtaAbort -> {
                update = null
                chunks.clear()
                output.tryEmit(Ack(message.type))
            }
            else -> {}
        }
    }
}
