/*
 * Defines how one message type's payload is read from and written to okio streams; in the
 * implementations shown, each write layout is matched by a read.
 */
package vet.inpulse.libcomm.core.protocol.payloadSerializer

import java.io.IOException
import okio.BufferedSink
import okio.BufferedSource
import vet.inpulse.libcomm.core.protocol.message.Message

interface MessagePayloadSerializer<T : Message> {
    @Throws(IOException::class)
    fun serializePayload(sink: BufferedSink, message: T)

    @Throws(IOException::class)
    fun deserializePayload(source: BufferedSource): T
}
