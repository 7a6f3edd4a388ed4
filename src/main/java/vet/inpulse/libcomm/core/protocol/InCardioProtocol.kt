/*
 * Encodes and decodes device messages as one type byte followed by a payload whose layout depends
 * on that type, reading from and writing to Okio buffers. deserialize reads the type byte,
 * resolves it through typeForByte and then reads that type's payload; serialize writes the byte
 * from byteForType and then the payload, with mapMessageTypeToByte supplying the byte for each
 * type. The constructor's sample and channel counts fix the shape of every decoded EcgData packet.
 * Decoding returns a Result, except that end of stream is thrown, so callers can tell a short read
 * from a malformed message.
 */
package vet.inpulse.libcomm.core.protocol

import java.io.EOFException
import okio.BufferedSink
import okio.BufferedSource
import vet.inpulse.libcomm.core.device.data.EcgLeadOff
import vet.inpulse.libcomm.core.device.data.converters.toInCardioLeadOff
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.AskConfirm
import vet.inpulse.libcomm.core.protocol.message.BatteryCharge
import vet.inpulse.libcomm.core.protocol.message.BatteryDuration
import vet.inpulse.libcomm.core.protocol.message.BatteryTemperature
import vet.inpulse.libcomm.core.protocol.message.Connect
import vet.inpulse.libcomm.core.protocol.message.ConnectBt
import vet.inpulse.libcomm.core.protocol.message.ConnectUsb
import vet.inpulse.libcomm.core.protocol.message.Connected
import vet.inpulse.libcomm.core.protocol.message.Disconnect
import vet.inpulse.libcomm.core.protocol.message.EcgDataMessage
import vet.inpulse.libcomm.core.protocol.message.EcgGain
import vet.inpulse.libcomm.core.protocol.message.EcgModuleSample
import vet.inpulse.libcomm.core.protocol.message.FirmwareVersion
import vet.inpulse.libcomm.core.protocol.message.GetBatteryCharge
import vet.inpulse.libcomm.core.protocol.message.GetBatteryDuration
import vet.inpulse.libcomm.core.protocol.message.GetBatteryInfo
import vet.inpulse.libcomm.core.protocol.message.GetBatteryTemperature
import vet.inpulse.libcomm.core.protocol.message.GetFirmwareVersion
import vet.inpulse.libcomm.core.protocol.message.GetInfo
import vet.inpulse.libcomm.core.protocol.message.GetLeadsOff
import vet.inpulse.libcomm.core.protocol.message.GetMac
import vet.inpulse.libcomm.core.protocol.message.GoToBootloader
import vet.inpulse.libcomm.core.protocol.message.LeadOffMessage
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.MessageType
import vet.inpulse.libcomm.core.protocol.message.ModulePacket
import vet.inpulse.libcomm.core.protocol.message.MyInfo
import vet.inpulse.libcomm.core.protocol.message.MyMac
import vet.inpulse.libcomm.core.protocol.message.Nack
import vet.inpulse.libcomm.core.protocol.message.PpgGetDiagnosis
import vet.inpulse.libcomm.core.protocol.message.PrepareSendEcg
import vet.inpulse.libcomm.core.protocol.message.ReadySendEcg
import vet.inpulse.libcomm.core.protocol.message.SetChannelsOn
import vet.inpulse.libcomm.core.protocol.message.SetEcgGain
import vet.inpulse.libcomm.core.protocol.message.SetMac
import vet.inpulse.libcomm.core.protocol.message.StartAcquisition
import vet.inpulse.libcomm.core.protocol.message.StopAcquisition
import vet.inpulse.libcomm.core.protocol.message.YesConfirm
import vet.inpulse.libcomm.core.protocol.payloadSerializer.impl.MyInfoSerializer

/**
 * samplesPerPacket and channelsPerSample set how many bytes an EcgData payload takes when
 * decoding: 3 bytes of packet number plus samplesPerPacket × channelsPerSample × 3 bytes.
 */
class InCardioProtocol(
	private val samplesPerPacket: Int,
	private val channelsPerSample: Int
): Protocol() {

	companion object {
		private const val TAG = "InCardioProtocol"
	}

	/**
	 * Reads exactly one message's bytes; any bytes already consumed stay consumed even when the
	 * result is a failure.
	 */
	override fun deserialize(source: BufferedSource): Result<Message> = try {
		val byte = source.readByte()
		val type = typeForByte(byte)
		val message: Message = when (type) {
			MessageType.Ack -> {
				// The payload is a single byte naming the acknowledged message type, decoded with
				// the same table as the leading byte.
				val ackedType = typeForByte(source.readByte())
				Ack(ackedType)
			}
			MessageType.Nack -> {
				val ackedType = typeForByte(source.readByte())
				Nack(ackedType)
			}
			MessageType.ConnectUsb -> ConnectUsb
			MessageType.ConnectBt -> ConnectBt
			MessageType.Connected -> {
				// request(1) returns false only when the source is exhausted, so a Connected at
				// the very end of the stream gets a null version, while one with a trailing byte
				// gets that byte as a signed Int.
				val protocolVersion = if (source.request(1)) source.readByte().toInt() else null
				Connected(protocolVersion)
			}
			MessageType.Disconnect -> Disconnect
			MessageType.GetInfo -> GetInfo
			MessageType.MyInfo -> MyInfoSerializer.deserializePayload(source)
			MessageType.GetMac -> GetMac
			MessageType.MyMac -> MyMac(readMacAddressString(source))
			MessageType.SetMac -> SetMac(readMacAddressString(source))
			MessageType.AskConfirm -> AskConfirm
			MessageType.YesConfirm -> YesConfirm
			MessageType.GetFirmwareVersion -> GetFirmwareVersion
			MessageType.FirmwareVersion -> {
				// serialize writes 0x00 in this position, so the byte is skipped to keep the
				// following two fields aligned.
				source.readByte() // 0x00
				FirmwareVersion(
					source.readByte(),
					source.readByte().toInt()
				)
			}
			MessageType.SetEcgGain -> {
				val gainByte = source.readByte()
				SetEcgGain(EcgGain.fromGain(gainByte.toInt()))
			}
			MessageType.SetChannelsOn -> {
				val channelBitField = source.readByte()
				SetChannelsOn(channelBitField)
			}
			MessageType.PrepareSendEcg -> PrepareSendEcg
			MessageType.ReadySendEcg -> ReadySendEcg

			// No payload is read for either acquisition command, and serialize writes none for
			// them.
			MessageType.StartAcquisition -> StartAcquisition(emptyList())
			MessageType.StopAcquisition -> StopAcquisition(emptyList())
			MessageType.EcgData -> {
				// Read 3-byte signed packet number (big-endian), then shift to get proper sign
				val rawPacketNumber = (source.readByte().toInt() and 0xFF shl 24) or
									  (source.readByte().toInt() and 0xFF shl 16) or
									  (source.readByte().toInt() and 0xFF shl 8)
				// The three bytes are placed in the top 24 bits (infix and/shl bind left to right,
				// so each byte is masked before shifting), and the arithmetic shift right copies
				// the sign bit down: bytes 00 00 05 give 5, bytes FF FF FE give 0xFFFFFE00 shr 8 =
				// -2.
				val packetNumber = rawPacketNumber shr 8  // Sign-extend from 24 to 32 bits

				// Sample ids are numbered by packet: packet 3 with 10 samples per packet starts at
				// sample id 30.
				val firstSampleId = packetNumber * samplesPerPacket
				val samples = List(samplesPerPacket) {
					// Each sample: channelsPerSample × 24-bit values
					val channels = IntArray(channelsPerSample) {
						// Each channel value is a 24-bit big-endian two's-complement number,
						// decoded the same way as the packet number: bytes 80 00 00 give -8388608.
						val value = (source.readByte().toInt() and 0xFF shl 24) or
									 (source.readByte().toInt() and 0xFF shl 16) or
									(source.readByte().toInt() and 0xFF shl 8)
						value shr 8  // Sign-extend from 24 to 32 bits
					}
					EcgModuleSample(null, channels)
				}
				ModulePacket(
					sampleIdOfFirst = firstSampleId,
					samples = samples,
					null
				).let { EcgDataMessage(it) }
			}

			MessageType.GetBatteryCharge -> GetBatteryCharge
			MessageType.BatteryCharge -> BatteryCharge(source.readByte().toInt())
			MessageType.GetBatteryDuration -> GetBatteryDuration
			// readShort is big-endian and signed, so a raw 0xFFFF duration arrives as -1.
			MessageType.BatteryDuration -> BatteryDuration(
				source.readShort().toInt()
			)
			MessageType.GetBatteryTemperature -> GetBatteryTemperature
			// Also read as a signed big-endian 16-bit value.
			MessageType.BatteryTemperature -> BatteryTemperature(
				tempKelvinTimes10 = source.readShort().toInt()
			)
			MessageType.GetLeadsOff -> GetLeadsOff
			MessageType.LeadsOff -> {
				// The first status byte is passed as channelP and the second as channelN.
				val status13_8 = source.readByte()
				val status7_0 = source.readByte()
				val leadOff = EcgLeadOff.fromInCardio(
					channelP = status13_8,
					channelN = status7_0
				)
				LeadOffMessage(
					leadOff = leadOff,
				)
			}
			MessageType.GoToBootloader -> GoToBootloader
			else -> throw getUnsupportedMessageParsing(byte,"InCardioProtocol")
		}
		Result.success(message)
	} catch (e: Exception) {
		// End of stream is rethrown instead of being wrapped in a failure
		if (e is EOFException) throw e
		// Any other exception, such as an unmapped type byte, becomes a failed Result instead of
		// propagating.
		Result.failure(e)
	}

	/**
	 * Types without an entry fall through to 0xFF; codes of 0xA0 and above exceed Byte's range, so
	 * toByte turns them negative.
	 */
	override fun mapMessageTypeToByte(type: MessageType): Byte? {
		return when(type){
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
			MessageType.SetMac -> 0x57
			MessageType.AskConfirm -> 0x02
			MessageType.YesConfirm -> 0x03
			MessageType.GetFirmwareVersion -> 0xA1.toByte() // 0xA1
			MessageType.FirmwareVersion -> 0xA2.toByte() // 0xA2
			MessageType.SetEcgGain -> 0x55
			MessageType.SetChannelsOn -> 0x56
			MessageType.PrepareSendEcg -> 0x23
			MessageType.ReadySendEcg -> 0x24
			MessageType.StartAcquisition -> 0x21
			MessageType.StopAcquisition -> 0x20
			MessageType.EcgData -> 0x25
			MessageType.GetBatteryCharge -> 0x32
			MessageType.BatteryCharge -> 0x33
			MessageType.GetBatteryDuration -> 0x34
			MessageType.BatteryDuration -> 0x35
			MessageType.GetBatteryTemperature -> 0x36
			MessageType.BatteryTemperature -> 0x37
			MessageType.GetLeadsOff -> 0x38
			MessageType.LeadsOff -> 0x39
			MessageType.GoToBootloader -> 0xA0.toByte()
			else -> 0xFF.toByte()
		}
	}

	override fun serialize(
		message: Message,
		sink: BufferedSink
	) {
		val messageByte = byteForType(message.type)
		// A value of 255 from byteForType marks a type with no wire code, so the unsupported-type
		// path is taken and no type byte is written.
		if (messageByte == 255) {
			throwUnsupportedMessageSerialization(message, "InCardioProtocol")
		} else sink.writeByte(messageByte)
		// Writes each type's payload after the type byte; MyMac and SetMac write the address text
		// as UTF-8 with no length prefix, and Connected writes its version byte only when one is
		// set, matching the optional read.
		when(message){
			is Ack -> sink.writeByte(byteForType(message.ackedMessage))
			is Nack -> sink.writeByte(byteForType(message.nackedMessage))
			is BatteryCharge -> sink.writeByte(message.charge.toInt())
			is BatteryDuration -> sink.writeShort(message.duration.toInt())
			is BatteryTemperature -> sink.writeShort(message.tempKelvinTimes10.toInt())
			is MyInfo -> MyInfoSerializer.serializePayload(sink,message)
			is MyMac -> sink.writeUtf8(message.macAddress.toString())
			is FirmwareVersion -> {
				// Placeholder byte that deserialize reads and discards.
				sink.writeByte(0x00)
				sink.writeByte(message.hardwareByte.toInt())
				sink.writeByte(message.firmwareVersion.toInt())
			}
			is LeadOffMessage -> message.leadOff.toInCardioLeadOff(sink)
			is SetMac -> sink.writeUtf8(message.macAddress.toString())
			is SetEcgGain -> {
				sink.writeByte(message.ecgGain.gainValue.toInt())
				// A trailing 255 follows the gain value on the wire.
				sink.writeByte(255)
			}
			is SetChannelsOn -> sink.writeByte(message.mask.toInt())
			is EcgDataMessage -> {
				// Reverses the decoding rule firstSampleId = packetNumber × samplesPerPacket:
				// sample id 30 with 10 samples gives packet 3. An empty sample list makes this an
				// integer division by zero, which throws ArithmeticException.
				val packetNumber = message.data.sampleIdOfFirst / message.data.samples.count()
				// writeByte keeps only the low 8 bits, so the 24-bit big-endian form of -2 is FF
				// FF FE, which deserialize sign-extends back to -2.
				sink.writeByte((packetNumber and 0x00FF0000) shr 16)
				sink.writeByte((packetNumber and 0x0000FF00) shr 8)
				sink.writeByte(packetNumber and 0x000000FF)
				// Samples and channels are written in list order, 3 bytes per channel, mirroring
				// the read loop.
				message.data.samples.forEach { sample ->
					sample.channels.forEach { ch ->
						sink.writeByte((ch and 0x00FF0000) shr 16)
						sink.writeByte((ch and 0x0000FF00) shr 8)
						// Only the low 24 bits of each channel go out; any higher bits of a value
						// outside the 24-bit range are lost.
						sink.writeByte((ch and 0x000000FF))
					}
				}
			}
			is Connected -> message.legacyProtocolVersion?.toInt()?.let { sink.writeByte(it) }
			is StartAcquisition,
			is StopAcquisition,
			PrepareSendEcg,
			ReadySendEcg,
			AskConfirm,
			Connect,
			ConnectBt,
			ConnectUsb,
			Disconnect,
			YesConfirm,
			GetBatteryCharge,
			GetBatteryDuration,
			GetBatteryTemperature,
			GetFirmwareVersion,
			GetInfo,
			GetLeadsOff,
			GetMac,
			PpgGetDiagnosis,
			GetBatteryInfo,
			GoToBootloader -> Unit
			else -> throwUnsupportedMessageSerialization(message,"InCardioProtocol")
		}
	}
}
