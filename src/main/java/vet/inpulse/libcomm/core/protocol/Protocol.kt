/*
 * Converts Message objects to and from bytes, where each message starts with a one-byte command.
 * Subclasses supply the type-to-byte table through mapMessageTypeToByte. The base class builds
 * lookup arrays from that table on first use, and both byteForType and typeForByte read from those
 * arrays. It also provides helpers that create parse and serialization errors and one that reads a
 * MAC address.
 */
package vet.inpulse.libcomm.core.protocol

import okio.BufferedSink
import okio.BufferedSource
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.MessageType
import vet.inpulse.libcomm.core.util.toHex

abstract class Protocol {
    abstract fun deserialize(source: BufferedSource): Result<Message>
    abstract fun mapMessageTypeToByte(type: MessageType): Byte?
    abstract fun serialize(message: Message, sink: BufferedSink)

    fun byteForType(messageType: MessageType): Int =
        commandsToBytesMapping.second[messageType.ordinal]

    /**
     * Built lazily, on the first call to byteForType or typeForByte, because it calls the abstract
     * mapMessageTypeToByte, which a subclass can only answer once it exists. The first array has
     * 256 slots indexed by unsigned byte, and the second has one slot per MessageType ordinal.
     */
    private val commandsToBytesMapping: Pair<Array<MessageType>, IntArray> by lazy {
        val enumSize = MessageType.entries.size
        val bytesToCommands = Array(256) { MessageType.Unknown }
        // A type for which mapMessageTypeToByte returns null keeps 0xFF here.
        val commandsToBytes = IntArray(enumSize) { PROTOCOL_UNKNOWN_MESSAGE_TYPE_BYTE }

        MessageType.entries.forEach { messageType ->
            mapMessageTypeToByte(messageType)?.also {
                // Bytes are stored unsigned: 0xA1 is -95 as a Byte and becomes index 161 here.
                val unsignedByte = it.toUByte().toInt()

                bytesToCommands[unsignedByte] = messageType
                commandsToBytes[messageType.ordinal] = unsignedByte
            }
        }

        bytesToCommands to commandsToBytes
    }

    fun getNotEnoughBytesException(
        messageType: MessageType,
        neededBytes: Long,
        tag: String,
    ) = ProtocolParseException(
        "$tag: Needed $neededBytes to deserialize $messageType."
    )

    fun getUnsupportedMessageParsing(
        cmdByte: Byte,
        tag: String
    ) = ProtocolParseException(
        "$tag: message is not supported by this protocol. cmd byte: ${cmdByte.toHex()}"
    )

    /**
     * Reads exactly 17 bytes as UTF-8, the length of a colon-separated MAC such as
     * AA:BB:CC:DD:EE:FF, and okio throws EOFException if fewer are available.
     */
    fun readMacAddressString(source: BufferedSource): RemoteAddress =
        source.readUtf8(17).uppercase().let(::RemoteAddress)

    fun throwUnsupportedMessageSerialization(
        message: Message,
        tag: String
    ): Nothing = throw ProtocolSerializationException(
        "$tag: message is not supported by this protocol. Message: $message."
    )


    fun typeForByte(byte: Byte): MessageType =
        byte.toUByte().let { unsignedByte ->
            if(unsignedByte > PROTOCOL_UNKNOWN_MESSAGE_TYPE_BYTE.toUByte())
                MessageType.Unknown
            else commandsToBytesMapping.first[unsignedByte.toInt()]
        }

    companion object {
        const val PROTOCOL_UNKNOWN_MESSAGE_TYPE_BYTE = 0xFF
    }
}
