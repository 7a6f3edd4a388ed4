/*
 * Implements the protocol as a singleton in which each message is one command byte followed by a
 * type-specific payload. deserialize reads the command, resolves it through the base class tables
 * and reads only the payload that type needs. serialize looks the byte up the same way and writes
 * the payload in the order deserialize expects. The table in mapMessageTypeToByte feeds both
 * directions, so changing a value there changes reading and writing together.
 */
package vet.inpulse.libcomm.core.protocol

import java.io.EOFException
import okio.BufferedSink
import okio.BufferedSource
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.BatteryCharge
import vet.inpulse.libcomm.core.protocol.message.Connect
import vet.inpulse.libcomm.core.protocol.message.ConnectBt
import vet.inpulse.libcomm.core.protocol.message.ConnectUsb
import vet.inpulse.libcomm.core.protocol.message.Connected
import vet.inpulse.libcomm.core.protocol.message.Disconnect
import vet.inpulse.libcomm.core.protocol.message.ExtendedMyInfo
import vet.inpulse.libcomm.core.protocol.message.ExtendedMyInfoDeserializer
import vet.inpulse.libcomm.core.protocol.message.FirmwareVersion
import vet.inpulse.libcomm.core.protocol.message.GetFirmwareVersion
import vet.inpulse.libcomm.core.protocol.message.GetInfo
import vet.inpulse.libcomm.core.protocol.message.GetMac
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.MessageType
import vet.inpulse.libcomm.core.protocol.message.MyInfo
import vet.inpulse.libcomm.core.protocol.message.MyMac
import vet.inpulse.libcomm.core.protocol.message.Nack
import vet.inpulse.libcomm.core.protocol.message.UnknownMessage
import vet.inpulse.libcomm.core.protocol.payloadSerializer.impl.MyInfoSerializer

internal object UnknownDeviceProtocol : Protocol() {
    private const val TAG = "UnknownDeviceProtocol"
    private val logger = libcommLogModule.getLogger(this::class)

    /**
     * Any exception except EOFException becomes a failed Result. EOFException, which okio throws
     * when the source runs out in the middle of a message, propagates to the caller instead.
     */
    override fun deserialize(source: BufferedSource): Result<Message> = try {
        val cmd = source.readByte()
        val messageType = typeForByte(cmd)

        val message = when (messageType) {
            // Ack and Nack carry one more byte naming the acknowledged message type, which is
            // resolved with the same table as the command.
            MessageType.Nack -> Nack(typeForByte(source.readByte()))
            MessageType.Ack -> Ack(typeForByte(source.readByte()))
            MessageType.ConnectUsb -> ConnectUsb
            // The payload byte is signed, so 0x80 reads as -128.
            MessageType.Connected -> Connected(source.readByte().toInt())

            MessageType.Disconnect -> Disconnect
            // No payload is read for this type, and the charge is fixed at -1.
            MessageType.BatteryCharge -> BatteryCharge(-1)
            MessageType.GetInfo -> GetInfo
            MessageType.ConnectBt -> ConnectBt
            // Reads the MyInfo payload and then the ExtendedMyInfo block that serialize writes
            // after it.
            MessageType.MyInfo -> MyInfoSerializer.deserializePayload(source)
            MessageType.GetMac -> GetMac
            MessageType.MyMac -> MyMac(readMacAddressString(source))
            MessageType.GetFirmwareVersion -> GetFirmwareVersion
            MessageType.FirmwareVersion -> {
                // the leading byte is skipped
                source.readByte()
                FirmwareVersion(
                    source.readByte(),
                    source.readByte().toInt()
                )
            }
            else -> {
                logger.v { "Received a message not known by this protocol: $cmd" }
                // Reached for any type without a case above, and only the command byte has been
                // consumed.
                UnknownMessage(cmd)
            }
        }

        Result.success(message)
    } catch (e: Exception) {
        if (e is EOFException) throw e
        Result.failure(e)
    }

    /**
     * Never returns null: every type not listed falls to 0xFF, which is the value serialize treats
     * as unsupported.
     */
    override fun mapMessageTypeToByte(type: MessageType): Byte? = when (type) {
        MessageType.Ack -> 0x00
        MessageType.Nack -> 0x01
        MessageType.ConnectUsb -> 0x10
        MessageType.ConnectBt -> 0x11
        MessageType.Connected -> 0x12
        MessageType.Disconnect -> 0x14
        MessageType.GetInfo -> 0x15
        MessageType.MyInfo -> 0x16
        MessageType.GetMac -> 0x30
        MessageType.MyMac -> 0x31
        MessageType.GetFirmwareVersion -> 0xA1
        MessageType.FirmwareVersion -> 0xA2
        MessageType.BatteryCharge -> 0x33
        else -> PROTOCOL_UNKNOWN_MESSAGE_TYPE_BYTE
    }.toByte()

    override fun serialize(message: Message, sink: BufferedSink) {
        val cmd = byteForType(message.type)
        // This check runs before anything is written, so a rejected message leaves the sink
        // untouched. BatteryCharge has a byte, 0x33, but is still refused here.
        if (cmd == PROTOCOL_UNKNOWN_MESSAGE_TYPE_BYTE || message is BatteryCharge) {
            throwUnsupportedMessageSerialization(message, TAG)
        }

        sink.writeByte(cmd)

        when (message) {
            is Ack -> {
                // writeByte keeps the low 8 bits of the Int, so an acked type without a mapping
                // goes out as 0xFF.
                sink.writeByte(byteForType(message.ackedMessage))
            }
            is Nack -> {
                sink.writeByte(byteForType(message.nackedMessage))
            }
            is Connected -> {
                // A null version is written as 0, which deserialize cannot tell apart from a real
                // 0.
                sink.writeByte(message.legacyProtocolVersion ?: 0)
            }
            is MyInfo -> {
                // Writes the MyInfo payload followed by an ExtendedMyInfo block derived from the
                // same message.
                MyInfoSerializer.serializePayload(sink, message)
                ExtendedMyInfoDeserializer.serialize(
                    sink,
                    ExtendedMyInfo.fromMyInfo(message)
                )
            }
            is MyMac -> sink.writeUtf8(message.macAddress.toString())
            is FirmwareVersion -> {
                // Fills the byte that deserialize skips, and the hardware byte and firmware
                // version follow in the order deserialize reads them.
                sink.writeByte(0)
                sink.writeByte(message.hardwareByte.toInt())
                sink.writeByte(message.firmwareVersion)
            }

            // These types have no payload beyond the command byte.
            Connect,
            ConnectBt,
            ConnectUsb,
            Disconnect,
            GetInfo,
            GetMac,
            GetFirmwareVersion -> Unit

            else -> throwUnsupportedMessageSerialization(message, TAG)
        }
    }
}
