/*
 * Translates between Message objects and the Monitor-Basic wire format. deserialize reads one type
 * byte from an okio source, maps it to a MessageType and reads that type's payload; serialize
 * writes the code from mapMessageTypeToByte and then the payload. The constructor flags fix the
 * format for the whole instance: nibpSamplesPerPacket sets how many 5-byte NIBP samples a packet
 * carries and how packet indexes become sample ids, and the three booleans switch PPG diagnosis
 * support and the V1/V2 layouts of PPG calibration, PPG state and PPG samples. Private read/write
 * helper pairs hold the byte layouts, including 22-bit signed PPG values and nibble-packed state
 * bytes. Unsupported types come back as Result.failure when reading but are thrown when writing.
 */
package vet.inpulse.libcomm.core.protocol

import kotlin.experimental.inv

import okio.BufferedSink
import okio.BufferedSource

import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.data.NibpStatus
import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters
import vet.inpulse.libcomm.core.device.data.PpgDiagnosis
import vet.inpulse.libcomm.core.device.data.PpgSampleStatus
import vet.inpulse.libcomm.core.device.data.PpgState
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.BatteryInfoMessage
import vet.inpulse.libcomm.core.protocol.message.Connect
import vet.inpulse.libcomm.core.protocol.message.Disconnect
import vet.inpulse.libcomm.core.protocol.message.EcgPpgData
import vet.inpulse.libcomm.core.protocol.message.GetBatteryInfo
import vet.inpulse.libcomm.core.protocol.message.GetInfo
import vet.inpulse.libcomm.core.protocol.message.GetMac
import vet.inpulse.libcomm.core.protocol.message.GetNibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.GoToBootloader
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.MessageType
import vet.inpulse.libcomm.core.protocol.message.ModulePacket
import vet.inpulse.libcomm.core.protocol.message.MonitorEcgSample
import vet.inpulse.libcomm.core.protocol.message.MonitorPpgSample
import vet.inpulse.libcomm.core.protocol.message.MyInfo
import vet.inpulse.libcomm.core.protocol.message.MyMac
import vet.inpulse.libcomm.core.protocol.message.Nack
import vet.inpulse.libcomm.core.protocol.message.NibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.NibpDataMessage
import vet.inpulse.libcomm.core.protocol.message.NibpModuleSample
import vet.inpulse.libcomm.core.protocol.message.NibpProcedureCanceledByDevice
import vet.inpulse.libcomm.core.protocol.message.NibpProcedurePeakFound
import vet.inpulse.libcomm.core.protocol.message.NibpProcedureStartedByDevice
import vet.inpulse.libcomm.core.protocol.message.Ping
import vet.inpulse.libcomm.core.protocol.message.Pong
import vet.inpulse.libcomm.core.protocol.message.PpgDiagnosisMessage
import vet.inpulse.libcomm.core.protocol.message.PpgGetDiagnosis
import vet.inpulse.libcomm.core.protocol.message.PpgGetParameters
import vet.inpulse.libcomm.core.protocol.message.PpgParameters
import vet.inpulse.libcomm.core.protocol.message.PpgSetParameters
import vet.inpulse.libcomm.core.protocol.message.PpgStartCalibration
import vet.inpulse.libcomm.core.protocol.message.SetMac
import vet.inpulse.libcomm.core.protocol.message.SetNibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.SetNibpCalibrationPressure
import vet.inpulse.libcomm.core.protocol.message.StartEcgPpg
import vet.inpulse.libcomm.core.protocol.message.StartNibp
import vet.inpulse.libcomm.core.protocol.message.StartNibpCalibration
import vet.inpulse.libcomm.core.protocol.message.StartTemp
import vet.inpulse.libcomm.core.protocol.message.StopAll
import vet.inpulse.libcomm.core.protocol.message.StopNibp
import vet.inpulse.libcomm.core.protocol.message.TempDataMessage
import vet.inpulse.libcomm.core.protocol.message.TempModuleSample
import vet.inpulse.libcomm.core.protocol.nibp.NibpMessageSerializer
import vet.inpulse.libcomm.core.protocol.payloadSerializer.impl.BatteryInfoSerializer
import vet.inpulse.libcomm.core.protocol.payloadSerializer.impl.MyInfoSerializer
import vet.inpulse.libcomm.core.protocol.ppg.PpgCommonSerializer
import vet.inpulse.libcomm.core.util.read24BitInt
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * Protocol of the Monitor-Basic devices. The flags select the NIBP packet size
 * and the PPG diagnosis, PPG calibration V2 and PPG sample V2 formats.
 */
internal class MonitorBasicProtocol(
	private val nibpSamplesPerPacket: Int = 4,
	private val supportsPpgDiagnosis: Boolean = true,
	private val supportsPpgCalibrationV2: Boolean = true,
	private val supportsPpgSampleV2: Boolean = true
) : Protocol() {

	/**
	 * In the code shown, this logger is used only when a battery payload fails to parse.
	 */
	val logger: LoggerInterface = libcommLogModule.getLogger(TAG)

	/**
	 * Packs [first] into the bits outside [bitMask] and [second] into the bits of [bitMask].
	 */
	private fun assembleBitField(
		first: Byte,
		second: Byte,
		bitMask: Byte
	): Int {
		// The shift width is the count of low one-bits in the mask. For mask 0x0F the inverse is
		// 0xF0, which has 4 trailing zeros, so first moves up 4 bits. OR-ing in 0x100 caps the
		// count at 8 when the mask is 0xFF and the inverse is zero.
		val negated_bitmask = bitMask.inv()
		val bitmask_size = Integer.numberOfTrailingZeros(negated_bitmask.toInt() or 0x100)
		// Example with first=3, second=5 and mask 0x0F: adjusted_second is 0x05 and adjusted_first
		// is 0x30, so the result is 0x35.
		val adjusted_second = ((second.toInt() and bitMask.toInt())).toByte()
		// If first is 8 or more, the shifted byte is negative and the returned Int is
		// sign-extended. Callers pass the result to writeByte, which keeps only the low 8 bits, so
		// the written byte is unchanged.
		val adjusted_first = ((first.toInt() shl bitmask_size) and negated_bitmask.toInt()).toByte()
		return adjusted_first.toInt() or adjusted_second.toInt()
	}

	/**
	 * Reads two little-endian signed shorts, duration then charge, so values above 32767 come out
	 * negative. Any exception, such as the source running out of bytes, is logged and turned into
	 * BatteryInfo.Unknown instead of failing the whole message. Bytes already consumed before the
	 * failure are not restored.
	 */
	private fun deserializeBatteryInfo(s: BufferedSource): BatteryInfoMessage {
		val info = try {
			BatteryInfo.Normal(
				durationInMinutes = s.readShortLe().toInt(),
				charge = s.readShortLe().toInt()
			)
		} catch (ex: Exception) {
			logger.w { "Failed to deserialize battery info: ${ex.message}" }
			BatteryInfo.Unknown
		}
		return BatteryInfoMessage(info)
	}

	/**
	 * Layout is one lead-off byte followed by three 3-byte lead values, 10 bytes per sample;
	 * writeEcgSample emits the same order.
	 */
	private fun readEcgSample(s: BufferedSource): MonitorEcgSample {
		return MonitorEcgSample(
			leadOff = s.readByte(),
			lead1 = s.read24BitInt(),
			lead2 = s.read24BitInt(),
			lead3 = s.read24BitInt()
		)
	}

	/**
	 * V1 layout is 28 bytes: a 7-byte V1 state and then 21 unsigned bytes, each masked with 0xFF
	 * to give a value from 0 to 255.
	 */
	private fun readPpgCalibrationParametersV1(s: BufferedSource): PpgCalibrationParameters.V1 {
		return PpgCalibrationParameters.V1(
			initialCalibrationState = readPpgStateV1(s),
			operationRangePositive = s.readByte().toInt() and 0xFF,
			operationRangeNegative = s.readByte().toInt() and 0xFF,
			saturationPositive = s.readByte().toInt() and 0xFF,
			saturationNegative = s.readByte().toInt() and 0xFF,
			stepBright = s.readByte().toInt() and 0xFF,
			minBright = s.readByte().toInt() and 0xFF,
			maxBright = s.readByte().toInt() and 0xFF,
			controlWindow = s.readByte().toInt() and 0xFF,
			controlWindowActive = s.readByte().toInt() and 0xFF,
			minAmbdac = s.readByte().toInt() and 0xFF,
			maxAmbdac = s.readByte().toInt() and 0xFF,
			minGain1Red = s.readByte().toInt() and 0xFF,
			minGain2Red = s.readByte().toInt() and 0xFF,
			maxGain1Red = s.readByte().toInt() and 0xFF,
			maxGain2Red = s.readByte().toInt() and 0xFF,
			minGain1Infrared = s.readByte().toInt() and 0xFF,
			minGain2Infrared = s.readByte().toInt() and 0xFF,
			maxGain1Infrared = s.readByte().toInt() and 0xFF,
			maxGain2Infrared = s.readByte().toInt() and 0xFF,
			leadoffThresholdPositive = s.readByte().toInt() and 0xFF,
			leadoffThresholdNegative = s.readByte().toInt() and 0xFF
		)
	}

	/**
	 * V2 layout is two 5-byte V2 states, one control-window byte, and then control-phase configs.
	 * The list has no count byte, so its length comes from how many whole 28-byte blocks remain. A
	 * tail shorter than 28 bytes is left unread.
	 */
	private fun readPpgCalibrationParametersV2(s: BufferedSource): PpgCalibrationParameters.V2 {
		return PpgCalibrationParameters.V2(
			leadOffEvaluationState = readPpgStateV2(s),
			initialCalibrationState = readPpgStateV2(s),
			controlWindow = s.readByte().toInt() and 0xFF,
			controlPhaseConfigOrder = buildList { while (s.request(28)) add(readPpgControlPhaseConfig(s)) }
		)
	}

	/**
	 * Each config is 28 bytes: phase, min, max and step bytes, then eight 22-bit signed values of
	 * 3 bytes each, most significant byte first. Shifting the three bytes to bits 26, 18 and 10
	 * drops the top two bits of the first byte. The arithmetic shr 10 then sign-extends from bit
	 * 21. Example: 3F FF FF gives 0xFFFFFC00 and then -1; 00 01 00 gives 256.
	 */
	private fun readPpgControlPhaseConfig(s: BufferedSource): PpgCalibrationParameters.ControlPhaseConfig {
		return PpgCalibrationParameters.ControlPhaseConfig(
			controlPhase = PpgCalibrationParameters.ControlPhase.fromByte(s.readByte()),
			minValue = s.readByte().toInt() and 0xFF,
			maxValue = s.readByte().toInt() and 0xFF,
			step = s.readByte().toInt() and 0xFF,
			redMin = (((s.readByte().toInt() and 0xFF) shl 26) or ((s.readByte().toInt() and 0xFF) shl 18) or ((s.readByte().toInt() and 0xFF) shl 10)) shr 10,
			redMax = (((s.readByte().toInt() and 0xFF) shl 26) or ((s.readByte().toInt() and 0xFF) shl 18) or ((s.readByte().toInt() and 0xFF) shl 10)) shr 10,
			aRedMin = (((s.readByte().toInt() and 0xFF) shl 26) or ((s.readByte().toInt() and 0xFF) shl 18) or ((s.readByte().toInt() and 0xFF) shl 10)) shr 10,
			aRedMax = (((s.readByte().toInt() and 0xFF) shl 26) or ((s.readByte().toInt() and 0xFF) shl 18) or ((s.readByte().toInt() and 0xFF) shl 10)) shr 10,
			irMin = (((s.readByte().toInt() and 0xFF) shl 26) or ((s.readByte().toInt() and 0xFF) shl 18) or ((s.readByte().toInt() and 0xFF) shl 10)) shr 10,
			irMax = (((s.readByte().toInt() and 0xFF) shl 26) or ((s.readByte().toInt() and 0xFF) shl 18) or ((s.readByte().toInt() and 0xFF) shl 10)) shr 10,
			aIrMin = (((s.readByte().toInt() and 0xFF) shl 26) or ((s.readByte().toInt() and 0xFF) shl 18) or ((s.readByte().toInt() and 0xFF) shl 10)) shr 10,
			aIrMax = (((s.readByte().toInt() and 0xFF) shl 26) or ((s.readByte().toInt() and 0xFF) shl 18) or ((s.readByte().toInt() and 0xFF) shl 10)) shr 10,
		)
	}

	/**
	 * Reads two bytes. Five flags come from bits 4..0 of the first byte and eight flags from bits
	 * 7..0 of the second. In Kotlin, "and" binds tighter than ">", so each test is (byte and mask)
	 * > 0. A sign-extended byte still sets only the masked bit.
	 */
	private fun readPpgDiagnosis(s: BufferedSource): PpgDiagnosis {
		val low = s.readByte().toInt()
		val high = s.readByte().toInt()
		return PpgDiagnosis(
			PD_ALM = low and 0b0001_0000 > 0,
			LED_ALM = low and 0b0000_1000 > 0,
			LED1OPEN = low and 0b0000_0100 > 0,
			LED2OPEN = low and 0b0000_0010 > 0,
			LEDSC = low and 0b0000_0001 > 0,
			OUTPSHGND = high and 0b1000_0000 > 0,
			OUTNSHGND = high and 0b0100_0000 > 0,
			PDOC = high and 0b0010_0000 > 0,
			PDSC = high and 0b0001_0000 > 0,
			INNSCGND = high and 0b0000_1000 > 0,
			INPSCGND = high and 0b0000_0100 > 0,
			INNSCLED = high and 0b0000_0010 > 0,
			INPSCLED = high and 0b0000_0001 > 0
		)
	}

	private fun readPpgSample(s: BufferedSource): MonitorPpgSample {
		// The sample layout is picked by the instance flag and not by anything in the payload. V2
		// reads four 22-bit signed values (12 bytes) and then a 5-byte V2 state.
		return if (supportsPpgSampleV2) {
			MonitorPpgSample.V2(
				red = (((s.readByte().toInt() and 0xFF) shl 26) or ((s.readByte().toInt() and 0xFF) shl 18) or ((s.readByte().toInt() and 0xFF) shl 10)) shr 10,
				infraRed = (((s.readByte().toInt() and 0xFF) shl 26) or ((s.readByte().toInt() and 0xFF) shl 18) or ((s.readByte().toInt() and 0xFF) shl 10)) shr 10,
				redLight = (((s.readByte().toInt() and 0xFF) shl 26) or ((s.readByte().toInt() and 0xFF) shl 18) or ((s.readByte().toInt() and 0xFF) shl 10)) shr 10,
				infraRedLight = (((s.readByte().toInt() and 0xFF) shl 26) or ((s.readByte().toInt() and 0xFF) shl 18) or ((s.readByte().toInt() and 0xFF) shl 10)) shr 10,
				state = readPpgStateV2(s)
			)
		} else {
			// V1 reads two little-endian Ints and a status byte. The 7-byte V1 state is read only
			// when at least 7 more bytes are available; otherwise state is null.
			MonitorPpgSample.V1(
				red = s.readIntLe(),
				infraRed = s.readIntLe(),
				status = PpgSampleStatus.fromByte(s.readByte()),
				state = s.takeIf { it.request(7) }?.let { readPpgStateV1(s) }
			)
		}
	}

	/**
	 * PPG parameter messages follow the calibration flag, not the sample flag, so state is 5 bytes
	 * with the V2 format and 7 bytes otherwise.
	 */
	private fun readPpgState(s: BufferedSource): PpgState {
		return if (supportsPpgCalibrationV2) readPpgStateV2(s)
		else readPpgStateV1(s)
	}

	/**
	 * V1 state is seven whole unsigned bytes. It carries no status, so status is always set to
	 * NONE.
	 */
	private fun readPpgStateV1(s: BufferedSource): PpgState {
		return PpgState(
			gainRed1 = s.readByte().toInt() and 0xFF,
			gainRed2 = s.readByte().toInt() and 0xFF,
			ledRed = s.readByte().toInt() and 0xFF,
			gainIR1 = s.readByte().toInt() and 0xFF,
			gainIR2 = s.readByte().toInt() and 0xFF,
			ledIR = s.readByte().toInt() and 0xFF,
			ambdac = s.readByte().toInt() and 0xFF,
			status = PpgSampleStatus.NONE
		)
	}

	/**
	 * V2 packs two values per byte, high nibble first. Example: gain byte 0x35 gives gain1=3 and
	 * gain2=5. An ambdac byte of 0x2A gives ambdac 10 and status code 2. This is the inverse of
	 * writePpgStateV2.
	 */
	private fun readPpgStateV2(s: BufferedSource): PpgState {
		val gainRed = s.readByte()
		val gainIr = s.readByte()
		val ledRed = s.readByte().toInt() and 0xFF
		val ledIr = s.readByte().toInt() and 0xFF
		val ambdac = s.readByte()
		return PpgState(
			gainRed1 = ((gainRed.toInt() and 0xF0) shr 4),
			gainRed2 = (gainRed.toInt() and 0xF),
			ledRed = ledRed,
			gainIR1 = ((gainIr.toInt() and 0xF0) shr 4),
			gainIR2 = (gainIr.toInt() and 0xF),
			ledIR = ledIr,
			ambdac = (ambdac.toInt() and 0xF),
			status = PpgSampleStatus.fromByte(((ambdac.toInt() and 0xF0) shr 4).toByte())
		)
	}

	/**
	 * Normal writes two little-endian shorts. Unknown writes nothing, which deserializeBatteryInfo
	 * turns back into Unknown when the bytes are missing.
	 */
	private fun serializeBatteryInfo(s: BufferedSink, msg: BatteryInfoMessage) {
		when (val batteryInfo = msg.info) {
			is BatteryInfo.Normal -> {
				s.writeShortLe(batteryInfo.durationInMinutes.toInt())
				s.writeShortLe(batteryInfo.charge.toInt())
			}

			is BatteryInfo.Unknown -> Unit
		}
	}

	private fun writeEcgSample(s: BufferedSink, sample: MonitorEcgSample) {
		// The lead-off byte comes first, matching readEcgSample. Each lead keeps only its low 24
		// bits.
		s.writeByte(sample.leadOff.toInt())
		// each lead is written as 3 bytes, most significant byte first
		sample.lead1.let { value ->
			s.writeByte((value and 0x00FF0000) shr 16)
			s.writeByte((value and 0x0000FF00) shr 8)
			s.writeByte(value and 0x000000FF)
		}
		sample.lead2.let { value ->
			s.writeByte((value and 0x00FF0000) shr 16)
			s.writeByte((value and 0x0000FF00) shr 8)
			s.writeByte(value and 0x000000FF)
		}
		sample.lead3.let { value ->
			s.writeByte((value and 0x00FF0000) shr 16)
			s.writeByte((value and 0x0000FF00) shr 8)
			s.writeByte(value and 0x000000FF)
		}
	}

	/**
	 * Writes 28 bytes: a 7-byte clamped initial state followed by 21 parameter bytes.
	 */
	private fun writePpgCalibrationParametersV1(s: BufferedSink, params: PpgCalibrationParameters.V1) {
		// provided Ppg commissioning params have clamped ranges!
		val ledGain1MinRed = params.minGain1Red.coerceIn(1, 7)
		val ledGain1MaxRed = params.maxGain1Red.coerceIn(ledGain1MinRed, 7)
		val ledGain2MinRed = params.minGain2Red.coerceIn(0, 4)
		val ledGain2MaxRed = params.maxGain2Red.coerceIn(ledGain2MinRed, 4)
		val ledGain1MinInfrared = params.minGain1Infrared.coerceIn(1, 7)
		val ledGain1MaxInfrared = params.maxGain1Infrared.coerceIn(ledGain1MinInfrared, 7)
		val ledGain2MinInfrared = params.minGain2Infrared.coerceIn(0, 4)
		val ledGain2MaxInfrared = params.maxGain2Infrared.coerceIn(ledGain2MinInfrared, 4)
		val ledAmbdacMin = params.minAmbdac.coerceIn(0, 10)
		val ledAmbdacMax = params.maxAmbdac.coerceIn(ledAmbdacMin, 10)

		// maxBright is not clamped. A negative value gives coerceIn(0, negative) below, which
		// throws IllegalArgumentException.
		val ledBrightMax = params.maxBright
		// initial values are clamped to the final min/max
		with(params.initialCalibrationState) {
			val initial_gainRed1 = gainRed1.coerceIn(ledGain1MinRed, ledGain1MaxRed)
			val initial_gainRed2 = gainRed2.coerceIn(ledGain2MinRed, ledGain2MaxRed)
			val initial_ledRed = ledRed.coerceIn(0, ledBrightMax)
			val initial_gainInfrared1 = gainIR1.coerceIn(ledGain1MinInfrared, ledGain1MaxInfrared)
			val initial_gainInfrared2 = gainIR2.coerceIn(ledGain2MinInfrared, ledGain2MaxInfrared)
			val initial_ledInfrared = ledIR.coerceIn(0, ledBrightMax)
			val initial_ledAmbdac = ambdac.coerceIn(ledAmbdacMin, ledAmbdacMax)
			s.writeByte(initial_gainRed1)
			s.writeByte(initial_gainRed2)
			s.writeByte(initial_ledRed)
			s.writeByte(initial_gainInfrared1)
			s.writeByte(initial_gainInfrared2)
			s.writeByte(initial_ledInfrared)
			s.writeByte(initial_ledAmbdac)
		}
		// The final ten bytes are the clamped limits, not the raw params, so the device gets the
		// same ranges that the initial state was clamped to.
		s.writeByte(params.saturationPositive)
		s.writeByte(params.saturationNegative)
		s.writeByte(params.operationRangePositive)
		s.writeByte(params.operationRangeNegative)
		s.writeByte(params.leadoffThresholdPositive)
		s.writeByte(params.leadoffThresholdNegative)
		s.writeByte(params.controlWindow)
		s.writeByte(params.controlWindowActive)
		s.writeByte(params.maxBright)
		s.writeByte(params.minBright)
		s.writeByte(params.stepBright)
		s.writeByte(ledGain1MinRed)
		s.writeByte(ledGain1MaxRed)
		s.writeByte(ledGain2MinRed)
		s.writeByte(ledGain2MaxRed)
		s.writeByte(ledGain1MinInfrared)
		s.writeByte(ledGain1MaxInfrared)
		s.writeByte(ledGain2MinInfrared)
		s.writeByte(ledGain2MaxInfrared)
		s.writeByte(ledAmbdacMin)
		s.writeByte(ledAmbdacMax)
	}

	/**
	 * Mirrors readPpgCalibrationParametersV2: 5 + 5 + 1 bytes, then 28 bytes per config in list
	 * order. The reader infers the config count from the remaining length.
	 */
	private fun writePpgCalibrationParametersV2(s: BufferedSink, params: PpgCalibrationParameters.V2) {
		writePpgStateV2(s, params.leadOffEvaluationState)
		writePpgStateV2(s, params.initialCalibrationState)
		s.writeByte(params.controlWindow)
		params.controlPhaseConfigOrder.forEach { writePpgControlPhaseConfig(s, it) }
	}

	/**
	 * Writes 28 bytes per config. Each 22-bit value is sent as three bytes, and 0x3F keeps 6 bits
	 * of the top byte. Example: -1 is written as 3F FF FF, which readPpgControlPhaseConfig
	 * sign-extends back to -1. Values outside -2^21..2^21-1 lose their upper bits.
	 */
	private fun writePpgControlPhaseConfig(s: BufferedSink, params: PpgCalibrationParameters.ControlPhaseConfig) {
		s.writeByte(params.controlPhase.hwByte.toInt())
		s.writeByte(params.minValue)
		s.writeByte(params.maxValue)
		s.writeByte(params.step)
		s.writeByte((params.redMin shr 16) and 0x3F)
		s.writeByte((params.redMin shr 8) and 0xFF)
		s.writeByte(params.redMin and 0xFF)
		s.writeByte((params.redMax shr 16) and 0x3F)
		s.writeByte((params.redMax shr 8) and 0xFF)
		s.writeByte(params.redMax and 0xFF)
		s.writeByte((params.aRedMin shr 16) and 0x3F)
		s.writeByte((params.aRedMin shr 8) and 0xFF)
		s.writeByte(params.aRedMin and 0xFF)
		s.writeByte((params.aRedMax shr 16) and 0x3F)
		s.writeByte((params.aRedMax shr 8) and 0xFF)
		s.writeByte(params.aRedMax and 0xFF)
		s.writeByte((params.irMin shr 16) and 0x3F)
		s.writeByte((params.irMin shr 8) and 0xFF)
		s.writeByte(params.irMin and 0xFF)
		s.writeByte((params.irMax shr 16) and 0x3F)
		s.writeByte((params.irMax shr 8) and 0xFF)
		s.writeByte(params.irMax and 0xFF)
		s.writeByte((params.aIrMin shr 16) and 0x3F)
		s.writeByte((params.aIrMin shr 8) and 0xFF)
		s.writeByte(params.aIrMin and 0xFF)
		s.writeByte((params.aIrMax shr 16) and 0x3F)
		s.writeByte((params.aIrMax shr 8) and 0xFF)
		s.writeByte(params.aIrMax and 0xFF)
	}

	/**
	 * Counterpart of readPpgState: the same calibration flag picks the 5-byte V2 or 7-byte V1
	 * state.
	 */
	private fun writePpgParameters(s: BufferedSink, params: PpgState) {
		if (supportsPpgCalibrationV2) writePpgStateV2(s, params)
		else writePpgStateV1(s, params)
	}

	/**
	 * The layout is chosen by the sample's own class, not by supportsPpgSampleV2, so it matches
	 * the reader only if the sample variant agrees with the flag.
	 */
	private fun writePpgSample(s: BufferedSink, sample: MonitorPpgSample) {
		if (sample is MonitorPpgSample.V1) {
			s.writeIntLe(sample.red)
			s.writeIntLe(sample.infraRed)
			s.writeByte(sample.status.byte.toInt())
			// A null state writes nothing, which the reader's 7-byte availability check turns back
			// into null.
			sample.state?.let { writePpgStateV1(s, it) }
		} else if (sample is MonitorPpgSample.V2) {
			sample.red.let {
				// The same 22-bit encoding as in writePpgControlPhaseConfig, most significant byte
				// first, with 6 bits kept in the top byte.
				s.writeByte((it shr 16) and 0x3F)
				s.writeByte((it shr 8) and 0xFF)
				s.writeByte(it and 0xFF)
			}
			sample.infraRed.let {
				s.writeByte((it shr 16) and 0x3F)
				s.writeByte((it shr 8) and 0xFF)
				s.writeByte(it and 0xFF)
			}
			sample.redLight.let {
				s.writeByte((it shr 16) and 0x3F)
				s.writeByte((it shr 8) and 0xFF)
				s.writeByte(it and 0xFF)
			}
			sample.infraRedLight.let {
				s.writeByte((it shr 16) and 0x3F)
				s.writeByte((it shr 8) and 0xFF)
				s.writeByte(it and 0xFF)
			}
			writePpgStateV2(s, sample.state)
		}
	}

	/**
	 * Seven bytes, one per field. status is not written, since the V1 format has no slot for it.
	 */
	private fun writePpgStateV1(s: BufferedSink, params: PpgState) {
		s.writeByte(params.gainRed1)
		s.writeByte(params.gainRed2)
		s.writeByte(params.ledRed)
		s.writeByte(params.gainIR1)
		s.writeByte(params.gainIR2)
		s.writeByte(params.ledIR)
		s.writeByte(params.ambdac)
	}

	/**
	 * Five bytes. Each gain pair shares a byte as high/low nibbles, and status shares the ambdac
	 * byte as its high nibble. Only the low 4 bits of each second value survive, so gain2 or
	 * ambdac above 15 is truncated.
	 */
	private fun writePpgStateV2(s: BufferedSink, params: PpgState) {
		val gainRed = assembleBitField(params.gainRed1.toByte(), params.gainRed2.toByte(), 0x0F)
		val gainIr = assembleBitField(params.gainIR1.toByte(), params.gainIR2.toByte(), 0x0F)
		val ambdac = assembleBitField(params.status.byte, params.ambdac.toByte(), 0x0F)
		s.writeByte(gainRed)
		s.writeByte(gainIr)
		s.writeByte(params.ledRed)
		s.writeByte(params.ledIR)
		s.writeByte(ambdac)
	}

	/**
	 * Only unknown or flag-disabled types come back as Result.failure. A truncated payload throws
	 * from the okio reads, and the NIBP calibration branches rethrow through getOrThrow.
	 */
	override fun deserialize(source: BufferedSource): Result<Message> {
		val typeByte = source.readByte()
		// The type byte is consumed before the payload, so the source must start at a message
		// boundary.
		val type = typeForByte(typeByte)
		val message = when (type) {
			MessageType.Ping -> Ping
			MessageType.Pong -> Pong
			MessageType.Connect -> Connect
			MessageType.Disconnect -> Disconnect
			// The payload is one byte naming the acknowledged message type. Nack uses the same
			// layout.
			MessageType.Ack -> Ack(typeForByte(source.readByte()))

			MessageType.Nack -> Nack(typeForByte(source.readByte()))

			MessageType.GetInfo -> GetInfo
			MessageType.MyInfo -> MyInfoSerializer.deserializePayload(source)
			MessageType.GetMac -> GetMac
			MessageType.MyMac -> MyMac(macAddress = readMacAddressString(source))
			MessageType.SetMac -> SetMac(macAddress = readMacAddressString(source))
			// Reads a little-endian Int sample id and then two big-endian shorts, yielding a
			// packet with exactly one sample.
			MessageType.TempData -> {
				val sampleId = source.readIntLe()
				val rawTemp1 = source.readShort()
				val rawTemp2 = source.readShort()
				val sample = TempModuleSample(rawTemp1, rawTemp2)
				TempDataMessage(
					ModulePacket(
						sampleId, listOf(sample), null
					)
				)
			}

			// The wire carries a packet index, not a sample id. Example: index 10 with 4 samples
			// per packet gives sampleIdOfFirst 40. It then reads nibpSamplesPerPacket samples of 5
			// bytes each, a little-endian float and a status byte.
			MessageType.NibpData -> {
				val packetIdx = source.readIntLe()
				val sampleIdOfFirst = packetIdx * nibpSamplesPerPacket
				val samples = (0 until nibpSamplesPerPacket).map {
					NibpModuleSample(
						bloodPressure = Float.fromBits(source.readIntLe()),
						status = NibpStatus.withValue(source.readByte())
					)
				}
				NibpDataMessage(
					ModulePacket(
						sampleIdOfFirst, samples, null
					)
				)
			}

			MessageType.StartNibpProcedure -> StartNibp(
				maxPressure = source.readShortLe(),
				slope = source.readShortLe(),
				finalCuffPressure = source.readByte(),
				minimumCurrent = source.readByte(),
				noCuffTime = source.readByte(),
				controlP = Float.fromBits(source.readIntLe()),
				controlI = Float.fromBits(source.readIntLe()),
				controlD = Float.fromBits(source.readIntLe())
			)

			// These helpers return Result, and getOrThrow turns their failures into exceptions
			// thrown out of deserialize.
			MessageType.NibpCalibrationParameters -> NibpMessageSerializer.readNibpCalibrationParameters(source).getOrThrow()
			MessageType.SetNibpCalibrationParameters -> NibpMessageSerializer.readSetNibpCalibrationParameters(source).getOrThrow()
			MessageType.SetNibpCalibrationPressure -> NibpMessageSerializer.readSetNibpCalibrationPressure(source).getOrThrow()

			// Layout is a little-endian packet id, two 10-byte ECG samples, and a PPG sample whose
			// format follows supportsPpgSampleV2.
			MessageType.EcgPpgData -> EcgPpgData(
				packetId = source.readIntLe(),
				ecgSample1 = readEcgSample(source),
				ecgSample2 = readEcgSample(source),
				ppgSample = readPpgSample(source),
			)

			// With diagnosis support off, both diagnosis types fail with the unsupported-message
			// error instead of being read.
			MessageType.PpgDiagnosis ->
				if (supportsPpgDiagnosis) PpgDiagnosisMessage(readPpgDiagnosis(source))
				else return Result.failure(getUnsupportedMessageParsing(typeByte, TAG))

			MessageType.PpgSetParameters -> PpgSetParameters(readPpgState(source))
			MessageType.PpgParameters -> PpgParameters(readPpgState(source))
			// The payload format follows supportsPpgCalibrationV2. V2 consumes every remaining
			// whole 28-byte config block.
			MessageType.PpgStartCalibration -> PpgStartCalibration(
				if (supportsPpgCalibrationV2) readPpgCalibrationParametersV2(source)
				else readPpgCalibrationParametersV1(source)
			)

			// A malformed battery payload still yields a message, carrying Unknown info.
			MessageType.BatteryInfo -> deserializeBatteryInfo(source)
			MessageType.StartEcgPpg -> StartEcgPpg
			MessageType.StartTemp -> StartTemp
			MessageType.StopAll -> StopAll
			MessageType.StopNibp -> StopNibp
			MessageType.StartNibpCalibration -> StartNibpCalibration
			MessageType.GetNibpCalibrationParameters -> GetNibpCalibrationParameters
			MessageType.NibpProcedurePeakFound -> NibpProcedurePeakFound
			MessageType.NibpProcedureStartedByDevice -> NibpProcedureStartedByDevice
			MessageType.NibpProcedureCanceledByDevice -> NibpProcedureCanceledByDevice
			MessageType.PpgGetParameters -> PpgGetParameters
			MessageType.PpgGetDiagnosis ->
				if (supportsPpgDiagnosis) PpgGetDiagnosis
				else return Result.failure(getUnsupportedMessageParsing(typeByte, TAG))

			MessageType.GetBatteryInfo -> GetBatteryInfo
			MessageType.GoToBootloader -> GoToBootloader
			else -> return Result.failure(getUnsupportedMessageParsing(typeByte, TAG))
		}
		// Reached only when a branch produced a message; unsupported branches return the failure
		// directly.
		return Result.success(message)
	}

	override fun serialize(
		message: Message,
		sink: BufferedSink
	) {
		// mapMessageTypeToByte gives 0xFF for every type it does not list. A result of 255 is
		// treated as "no code", and nothing is written in that case.
		val type = byteForType(message.type)
		if (type == 255) throwUnsupportedMessageSerialization(message, TAG)

		// The type byte is written before the payload. A branch below that throws therefore leaves
		// this byte already in the sink.
		sink.writeByte(type)

		when (message) {
			// Messages in this group have no payload, so only the type byte goes out.
			Connect,
			Disconnect,
			GetInfo,
			GetMac,
			GetBatteryInfo,
			PpgGetParameters,
			Ping,
			Pong,
			StartEcgPpg,
			StartTemp,
			StopAll,
			StopNibp,
			GetNibpCalibrationParameters,
			StartNibpCalibration,
			GoToBootloader,
			NibpProcedureStartedByDevice,
			NibpProcedureCanceledByDevice,
			NibpProcedurePeakFound -> Unit

			// PpgGetDiagnosis also has no payload; it is refused only when the instance lacks
			// diagnosis support.
			PpgGetDiagnosis -> if (!supportsPpgDiagnosis) throwUnsupportedMessageSerialization(message, TAG)

			is Ack -> sink.writeByte(byteForType(message.ackedMessage))

			is Nack -> sink.writeByte(byteForType(message.nackedMessage))

			is MyInfo -> MyInfoSerializer.serializePayload(sink, message)
			is MyMac -> sink.writeUtf8(message.macAddress.toString())
			is BatteryInfoMessage -> BatteryInfoSerializer.serializePayload(sink, message)
			is TempDataMessage -> {
				// Writes the sample id and then every sample as two big-endian shorts. The reader
				// takes one sample per message, so a packet round-trips only when it holds one
				// sample.
				sink.writeIntLe(
					message.data.sampleIdOfFirst
				)
				message.data.samples.forEach { sample ->
					sink.writeShort(sample.rawTemp1.toInt())
					sink.writeShort(sample.rawTemp2.toInt())
				}
			}

			is EcgPpgData -> {
				sink.writeIntLe(message.packetId)
				writeEcgSample(sink, message.ecgSample1)
				writeEcgSample(sink, message.ecgSample2)
				writePpgSample(sink, message.ppgSample)
			}

			is NibpDataMessage -> {
				// Inverse of the reader's packetIdx * nibpSamplesPerPacket. Example:
				// sampleIdOfFirst 40 with 4 samples gives index 10. An empty sample list makes
				// this integer division throw ArithmeticException.
				sink.writeIntLe(message.data.run {
					sampleIdOfFirst / samples.size
				})
				(0 until message.data.samples.size).forEach {
					val sample = message.data.samples[it]
					sink.writeIntLe(sample.bloodPressure.toBits())
					sink.writeByte(sample.status.statusValue.toInt())
				}
			}

			is StartNibp -> NibpMessageSerializer.writeStartNibp(sink, message)

			is PpgSetParameters -> writePpgParameters(sink, message.params)
			is PpgParameters -> writePpgParameters(sink, message.params)
			is PpgDiagnosisMessage -> if (supportsPpgDiagnosis) {
				// Diagnosis payloads are written by PpgCommonSerializer, while deserialize reads
				// them with readPpgDiagnosis.
				PpgCommonSerializer.writePpgDiagnosis(sink, message.diagnosis)
			} else throwUnsupportedMessageSerialization(message, TAG)

			is PpgStartCalibration -> {
				// The parameter version must match the instance flag. Example: V2 params on an
				// instance with supportsPpgCalibrationV2=false throw, after the type byte is
				// already written.
				val params = message.params
				when {
					params is PpgCalibrationParameters.V1 && !supportsPpgCalibrationV2 -> writePpgCalibrationParametersV1(sink, params)
					params is PpgCalibrationParameters.V2 && supportsPpgCalibrationV2 -> writePpgCalibrationParametersV2(sink, params)
					else -> throwUnsupportedMessageSerialization(message, TAG)
				}
			}

			is NibpCalibrationParameters -> NibpMessageSerializer.writeNibpCalibrationParameters(sink, message.calibrationGain)
			is SetNibpCalibrationParameters -> NibpMessageSerializer.writeSetNibpCalibrationParameters(sink, message.calibrationGain)
			is SetNibpCalibrationPressure -> NibpMessageSerializer.writeSetNibpCalibrationPressure(sink, message.pressure)

			else -> throwUnsupportedMessageSerialization(message, TAG)
		}
	}

	/**
	 * Each listed type has a distinct code, and serialize also uses these codes for the Ack/Nack
	 * payload byte. Unlisted types map to 0xFF, which serialize treats as unsupported. Codes of
	 * 0x80 and above, such as GoToBootloader, become negative Byte values.
	 */
	override fun mapMessageTypeToByte(type: MessageType): Byte? {
		return when (type) {
			MessageType.Ack -> 0b0000_0000
			MessageType.Nack -> 0b0000_0001
			MessageType.Ping -> 0b0000_0100
			MessageType.Pong -> 0b0000_0101
			MessageType.Connect -> 0b0001_0000
			MessageType.Disconnect -> 0b0001_0001
			MessageType.GetInfo -> 0b0001_0101
			MessageType.MyInfo -> 0b0001_0110
			MessageType.GetMac -> 0b0011_0000
			MessageType.MyMac -> 0b0011_0001
			MessageType.TempData -> 0b0100_0010
			MessageType.NibpData -> 0b0100_0001
			MessageType.StartNibpProcedure -> 0b0010_0001
			MessageType.NibpCalibrationParameters -> 0b0010_1110
			MessageType.SetNibpCalibrationParameters -> 0b0010_1100
			MessageType.SetNibpCalibrationPressure -> 0b0010_1011
			MessageType.EcgPpgData -> 0b0100_0000
			MessageType.PpgDiagnosis -> 0b0101_1000
			MessageType.PpgSetParameters -> 0b0101_0001
			MessageType.PpgParameters -> 0b0101_0010
			MessageType.PpgStartCalibration -> 0b0101_0011
			MessageType.BatteryInfo -> 0b0011_0010
			MessageType.StartEcgPpg -> 0b0010_0000
			MessageType.StartTemp -> 0b0010_0010
			MessageType.StopAll -> 0b0010_0111
			MessageType.StopNibp -> 0b0010_0101
			MessageType.StartNibpCalibration -> 0b0010_1010
			MessageType.GetNibpCalibrationParameters -> 0b0010_1101
			MessageType.NibpProcedurePeakFound -> 0b0010_1001
			MessageType.NibpProcedureStartedByDevice -> 0b0010_1000
			MessageType.NibpProcedureCanceledByDevice -> 0b0010_0110
			MessageType.PpgGetParameters -> 0b0101_0000
			MessageType.PpgGetDiagnosis -> 0b0101_0111
			MessageType.GoToBootloader -> 0b1000_1001
			else -> 0b1111_1111
		}.toByte()
	}

	companion object {
		/**
		 * This tag names the logger and is passed to the unsupported-message error helpers.
		 */
		const val TAG = "MonitorBasicProtocol"
	}

}
