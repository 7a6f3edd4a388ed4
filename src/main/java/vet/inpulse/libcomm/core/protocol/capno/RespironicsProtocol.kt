/*
 * Converts between RespironicsPacket objects and Capnostat serial frames: a command byte with the
 * high bit set, a length byte (NBF) counting the data bytes plus the checksum, 7-bit data bytes,
 * and a checksum that makes the low 7 bits of the frame sum zero. serializePacket builds a frame
 * in a caller buffer, filling NBF and the checksum after the body. The ByteArray and
 * BufferedSource overloads of deserializeMessage feed one shared parser through byte-reading
 * lambdas; the array form syncs on the command byte and verifies the checksum first, while the
 * stream form assumes it sits at a frame start. The Byte extension helpers map raw codes to enums.
 */
package vet.inpulse.libcomm.core.protocol.capno

import kotlin.experimental.and
import kotlin.experimental.inv
import kotlin.math.roundToInt
import okio.BufferedSource
import okio.internal.commonToUtf8String

/**
 * Maps a byte to the matching [SensorSettingIdentifier], or null if none matches.
 */
internal fun Byte.toSensorSettingIdentifier() = when (this) {
    SensorSettingIdentifier.INVALID.byte -> SensorSettingIdentifier.INVALID
    SensorSettingIdentifier.BAROMETRIC_PRESSURE.byte -> SensorSettingIdentifier.BAROMETRIC_PRESSURE
    SensorSettingIdentifier.GAS_TEMPERATURE.byte -> SensorSettingIdentifier.GAS_TEMPERATURE
    SensorSettingIdentifier.CURRENT_ETCO2_TIME_PERIOD.byte -> SensorSettingIdentifier.CURRENT_ETCO2_TIME_PERIOD
    SensorSettingIdentifier.NO_BREATHS_DETECTED.byte -> SensorSettingIdentifier.NO_BREATHS_DETECTED
    SensorSettingIdentifier.CURRENT_CO2_UNITS.byte -> SensorSettingIdentifier.CURRENT_CO2_UNITS
    SensorSettingIdentifier.SLEEP_MODE.byte -> SensorSettingIdentifier.SLEEP_MODE
    SensorSettingIdentifier.ZERO_GAS_TYPE.byte -> SensorSettingIdentifier.ZERO_GAS_TYPE
    SensorSettingIdentifier.GAS_COMPENSATIONS.byte -> SensorSettingIdentifier.GAS_COMPENSATIONS
    SensorSettingIdentifier.SENSOR_PART_NUMBER.byte -> SensorSettingIdentifier.SENSOR_PART_NUMBER
    SensorSettingIdentifier.OEM_ID.byte -> SensorSettingIdentifier.OEM_ID
    SensorSettingIdentifier.SENSOR_SERIAL_NUMBER.byte -> SensorSettingIdentifier.SENSOR_SERIAL_NUMBER
    SensorSettingIdentifier.HARDWARE_REVISION.byte -> SensorSettingIdentifier.HARDWARE_REVISION
    SensorSettingIdentifier.TOTAL_USE_TIME.byte -> SensorSettingIdentifier.TOTAL_USE_TIME
    SensorSettingIdentifier.LAST_ZERO_TIME.byte -> SensorSettingIdentifier.LAST_ZERO_TIME
    SensorSettingIdentifier.TOTAL_PUMP_USE_TIME.byte -> SensorSettingIdentifier.TOTAL_PUMP_USE_TIME
    SensorSettingIdentifier.MAX_PUMP_USE_TIME.byte -> SensorSettingIdentifier.MAX_PUMP_USE_TIME
    SensorSettingIdentifier.DISABLE_SAMPLING_PUMP.byte -> SensorSettingIdentifier.DISABLE_SAMPLING_PUMP
    else -> null
}

/**
 * Maps a byte to the matching [ZeroStatus].
 */
internal fun Byte.toZeroStatus() = when (this.toInt()) {
    0 -> ZeroStatus.ZeroStarted
    1 -> ZeroStatus.NotReady
    2 -> ZeroStatus.AlreadyStarted
    3 -> ZeroStatus.BreathsDetected

    // Any other value is treated as not ready.
    else -> ZeroStatus.NotReady
}

/**
 * Unrecognized unit bytes decode as mmHg instead of failing, so a malformed reply still yields a
 * CurrentCO2Units setting.
 */
internal fun Byte.toCo2Unit() = when (this) {
    CO2Unit.mmHg.byte -> CO2Unit.mmHg
    CO2Unit.KPa.byte -> CO2Unit.KPa
    CO2Unit.percent.byte -> CO2Unit.percent
    else -> CO2Unit.mmHg
}

/**
 * Any byte other than the N2 or Ambient code decodes as Ambient.
 */
internal fun Byte.toZeroGas() = when (this) {
    ZeroGas.N2.byte -> ZeroGas.N2
    ZeroGas.Ambient.byte -> ZeroGas.Ambient
    else -> ZeroGas.Ambient
}

/**
 * Unknown sleep-mode codes fall back to Normal.
 */
internal fun Byte.toSleepMode() = when (this) {
    SleepMode.Normal.byte -> SleepMode.Normal
    SleepMode.MaintainHeaters.byte -> SleepMode.MaintainHeaters
    SleepMode.PowerSaving.byte -> SleepMode.PowerSaving
    else -> SleepMode.Normal
}

/**
 * Unlike the other helpers, unknown codes map to RevisionFormat.Invalid rather than to a usable
 * default.
 */
internal fun Byte.toRevisionFormat() = when (this) {
    RevisionFormat.FullSoftware.byte -> RevisionFormat.FullSoftware
    RevisionFormat.Bootcode.byte -> RevisionFormat.Bootcode
    else -> RevisionFormat.Invalid
}

/**
 * Unknown balance-gas codes fall back to Ambient.
 */
internal fun Byte.toBalanceGas() = when (this) {
    BalanceGas.Ambient.byte -> BalanceGas.Ambient
    BalanceGas.N2O.byte -> BalanceGas.N2O
    BalanceGas.Helium.byte -> BalanceGas.Helium
    else -> BalanceGas.Ambient
}

/**
 * Codes 0x00 to 0x05 map to specific errors, 0x06 to 0x0A and 0x14 to 0x18 all collapse to
 * SystemFaulty, and any other code, including 0x0B to 0x13, yields NoError.
 */
internal fun Byte.toNackError() = when (this) {
    0x00.toByte() -> RespironicsError.Bootcode
    0x01.toByte() -> RespironicsError.InvalidCommand
    0x02.toByte() -> RespironicsError.Checksum
    0x03.toByte() -> RespironicsError.Timeout
    0x04.toByte() -> RespironicsError.InvalidByteCount
    0x05.toByte() -> RespironicsError.InvalidDataByte
    0x06.toByte(),
    0x07.toByte(),
    0x08.toByte(),
    0x09.toByte(),
    0x0A.toByte(),
    0x14.toByte(),
    0x15.toByte(),
    0x16.toByte(),
    0x17.toByte(),
    0x18.toByte() -> RespironicsError.SystemFaulty
    else -> RespironicsError.NoError
}

/**
 * Carries no state; every constant and function lives in the companion object.
 */
class RespironicsProtocol {
    companion object {
        // Commands
        const val CO2_WAVEFORM_DATA_MODE = 0x80.toByte()
        const val CAPNOSTAT_ZERO: Byte = 0x82.toByte()
        /**
         * Shared by get and set requests: the identifier byte follows, and a set request appends
         * the value bytes after it.
         */
        const val GET_SET_SENSOR_SETTINGS: Byte = 0x84.toByte()

        const val CO2_O2_WAVEFORM_MODE = 0x90.toByte()
        /**
         * Only decoded here; serializePacket has no branch for NackError, so it returns 0 for that
         * packet.
         */
        const val NACK_ERROR: Byte = 0xC8.toByte()
        const val STOP_CONTINUOUS_MODE: Byte = 0xC9.toByte()
        const val GET_SOFTWARE_REVISION: Byte = 0xCA.toByte()
        /**
         * One command for three requests, told apart by the first data byte: 0 for available, 1
         * for current, 2 to set current with a bitmask.
         */
        const val SENSOR_CAPABILITIES: Byte = 0xCB.toByte()
        const val RESET_NO_BREATHS_DETECTED: Byte = 0xCC.toByte()
        const val RESET_CAPNOSTAT: Byte = 0xF8.toByte()


        /**
         * Adds the bytes with 8-bit wraparound, negates in two's complement and keeps the low 7
         * bits, so the frame bytes plus the checksum sum to 0 modulo 128. For 0x80 0x02 0x00 the
         * sum is 0x82, its negation masked to 7 bits is 0x7E, and 0x7E is the checksum.
         */
        fun calculateChecksum(data: ByteArray, offset: Int = 0, length: Int = data.size): Byte {
            var first: Byte = 0.toByte()

            for(i in offset until offset + length) {
                first = (first + data[i]).toByte()
            }

            return ((first.inv() + 1).toByte().toInt() and 0x7f).toByte()
        }

        // The command byte is the only one with the most significant bit set, which is used to sync.
        fun findCommand(data: ByteArray, offset: Int = 0, length: Int = data.size): Int {
            // Scans only the window offset until offset + length and returns the absolute index of
            // the first high-bit byte, or -1 when the window has none; any bytes before it are
            // passed over.
            return (offset until offset + length).find {
                data[it] and (0x7f.inv().toByte()) != 0.toByte()
            } ?: -1
        }

        /**
         * Checks that the window holds a whole frame starting at its first command byte and that
         * its checksum matches; NBF sits at position + 1 and the checksum at position + 1 + NBF,
         * so for 0x80 0x02 0x00 0x7E the checksum is at position + 3.
         */
        fun isValidPacket(data: ByteArray, offset: Int = 0, length: Int = data.size): Boolean {
            val position = findCommand(data, offset, length)

            if (position < 0 || position + 1 >= offset + length) {
                return false
            }

            val payloadSize = data[position + 1].toInt()
            val payload = position + 1
            // payload is the index of NBF, so adding NBF lands on the checksum, because NBF counts
            // the data bytes plus the checksum itself.
            val checksum = payload + payloadSize
            if (checksum >= offset + length) {
                return false
            }

            val dbChecksum = data[checksum]
            var sum: Byte = 0
            // Sums the command, NBF and data bytes, the same bytes calculateChecksum covers when a
            // frame is built.
            for (i in position until payloadSize + position + 1) {
                sum = (sum + data[i]).toByte()
            }
            // The low 7 bits of sum plus checksum must be zero: with sum 0x82 and checksum 0x7E,
            // 0x02 + 0x7E = 0x80, whose low 7 bits are zero.
            if (((sum and 0x7f) + dbChecksum).toByte() and 0x7f == 0.toByte()) {
                return true
            } else {
                return false
            }
        }

        /**
         * Writes one frame starting at dest[offset] and returns its total length in bytes, command
         * through checksum, or 0 when the packet type or setting has no encoding. On a 0 return
         * dest may already hold a command byte, so callers must go by the return value.
         * StartCO2DataMode encodes as 0x80 0x02 0x00 0x7E and returns 4.
         */
        fun serializePacket(packet: RespironicsPacket, dest: ByteArray, offset: Int = 0, limit: Int = dest.size): Int {
            var writePosition = 0
            fun skip(count: Int = 1) {
                check(writePosition + count <= offset + limit) {"writing would go beyond limit"}
                writePosition++
            }

            fun write(byte: Byte) {
                check(writePosition <= offset + limit) {"writing would go beyond limit"}
                dest[writePosition++] = byte
            }

            // Splits a value into two 7-bit data bytes, high group first, so each stays below
            // 0x80: 760 becomes 0x05 0x78 (5 × 128 + 120). Bits above the low 14 are dropped.
            fun write2ByteInt(int: Int) {
                write((int shr 7 and 0x7f).toByte())
                write((int and 0x7f).toByte())
            }

            // Always writes the command at dest[offset] and moves writePosition past the NBF slot,
            // which is filled in once the body length is known; each branch calls it before any
            // write, since it resets the position.
            fun writeCommand(command: Byte) {
                check(writePosition <= offset + limit) {"writing would go beyond limit"}
                dest[offset] = command
                writePosition = offset + 2
            }

            when(packet) {
                StartCO2DataMode -> {
                    writeCommand(CO2_WAVEFORM_DATA_MODE)
                    write(0x00)
                }
                StartCapnostatZero -> {
                    writeCommand(CAPNOSTAT_ZERO)
                }
                is GetSensorSettings -> {
                    writeCommand(GET_SET_SENSOR_SETTINGS)
                    // getSettingIsb returns null for SensorSetting.Invalid, and the elvis return
                    // then leaves serializePacket with 0.
                    write(getSettingIsb(packet.settings) ?: return 0)
                }
                is SetSensorSettings -> {
                    writeCommand(GET_SET_SENSOR_SETTINGS)
                    write(getSettingIsb(packet.settings) ?: return 0)
                    // Value bytes depend on the setting, and a set request whose setting has no
                    // branch here, such as a read-only value or a Get query object, yields 0.
                    // Temperature goes out in tenths, so 37.5 becomes 375, sent as 0x02 0x77; the
                    // two timeouts keep only their low 7 bits, so 130 is sent as 2.
                    when(val setting = packet.settings) {
                        is SensorSetting.BarometricPressure -> write2ByteInt(setting.pressureMmhg)
                        is SensorSetting.GasTemperature -> write2ByteInt((setting.tempCelsius * 10).roundToInt())
                        is SensorSetting.ETCO2TimePeriod -> write((setting.periodSeconds and 0x7f).toByte())
                        is SensorSetting.NoBreathsDetectedTimeout -> write((setting.timeoutSeconds and 0x7f).toByte())
                        is SensorSetting.CurrentCO2Units -> write(setting.unit.byte)
                        is SensorSetting.SleepMode -> write(setting.mode.byte)
                        is SensorSetting.ZeroGasType -> write(setting.gas.byte)
                        is SensorSetting.GasCompensations -> {
                            write(setting.o2)
                            write(setting.balanceGas.byte)
                            // Anesthetic agent is sent in tenths as two 7-bit bytes, matching the
                            // division by 10 on the decode side.
                            write2ByteInt((setting.anestheticAgent * 10).roundToInt())
                        }
                        is SensorSetting.DisableSamplingPump -> {
                            // Encoded as 1 or 0; the decoder treats only the value 1 as disabled.
                            write(if(setting.disabled) 1 else 0)
                        }
                        else -> return 0
                    }
                }
                StartCO2O2DataMode -> {
                    writeCommand(CO2_O2_WAVEFORM_MODE)
                    write(0x00)
                }
                StopContinuousMode -> {
                    writeCommand(STOP_CONTINUOUS_MODE)
                }
                // Type 0 queries the available capabilities and type 1, below, the current ones;
                // neither sends a mask.
                GetAvailableCapabilities -> {
                    writeCommand(SENSOR_CAPABILITIES)
                    write(0x00)
                }
                GetCurrentCapabilities -> {
                    writeCommand(SENSOR_CAPABILITIES)
                    write(0x01)
                }
                is CurrentCapabilities -> {
                    // Type 2 sets the current capabilities: each flag adds 1 shl its bit to a
                    // one-byte mask, which the decoder reads back with the masks 0x01, 0x02 and
                    // 0x04.
                    writeCommand(SENSOR_CAPABILITIES)
                    write(0x02)
                    write(packet.capabilities
                        .fold(0) {acc, flags -> acc or (1 shl flags.bit) }
                        .toByte()
                    )
                }
                is GetSoftwareRevision -> {
                    writeCommand(GET_SOFTWARE_REVISION)
                    write(packet.revisionFormat.byte)
                }
                ResetNoBreathsDetected -> {
                    writeCommand(RESET_NO_BREATHS_DETECTED)
                }
                ResetCapnostat -> {
                    writeCommand(RESET_CAPNOSTAT)
                }
                else -> return 0
            }

            // write payload length
            val payloadLength = writePosition - offset
            // payloadLength counts the command, NBF and data bytes, and NBF is that minus 1, which
            // is the data count plus the checksum still to come. StartCO2DataMode gives
            // payloadLength 3 and NBF 2; a data-free command like StopContinuousMode gives 2 and
            // 1.
            val data = payloadLength - 1

            if (data < 1) {
                return 0
            }

            // NBF goes into the slot writeCommand skipped, before the checksum is computed over
            // it.
            dest[offset + 1] = data.toByte()

            // write checksum
            write(calculateChecksum(dest, offset , payloadLength))

            // Total frame length: command, NBF, data and checksum, which equals NBF + 2.
            return writePosition - offset
        }

        /**
         * Parses one frame from the current stream position, which must be a command byte; unlike
         * the array overload, this path neither searches for a command byte nor checks the
         * checksum. When fewer than 2 bytes can be buffered it returns null without consuming
         * anything.
         */
        fun deserializeMessage(source: BufferedSource): RespironicsPacket? {
            if (!source.request(2)) {
                return null
            }

            return with (source) {
                // BufferedSource.require waits until the given number of bytes is buffered or
                // throws EOFException, so once NBF is known the rest of the frame is ensured
                // before parsing goes on.
                deserializeMessage({readByte()}, {readUtf8(it.toLong())}) { require(it.toLong()) }
            }
        }

        /**
         * Returns null unless isValidPacket finds a whole frame with a matching checksum in the
         * window; otherwise parsing starts at the window's first command byte, and any bytes
         * before it are passed over.
         */
        fun deserializeMessage(data: ByteArray, offset: Int = 0, length: Int = data.size): RespironicsPacket? {
            if (!isValidPacket(data, offset, length)) {
                return null
            }

            // Parsing starts at the command byte that the check above synced on.
            var readPosition = findCommand(data, offset, length)

            // Each lambda reads from the array by advancing readPosition; readString decodes the
            // UTF-8 bytes from pos up to pos + count and moves past them.
            return deserializeMessage(
                next = {
                    check (readPosition - offset <= length) {
                        "trying to read out of bounds"
                    }

                    data[readPosition++]
                },
                readString = {
                    val pos = readPosition
                    readPosition += it
                    data.commonToUtf8String(pos, pos + it)
                },
                throwIfNotAvailable = {
                    check(it <= length - (readPosition - offset) || readPosition - offset <= length) {
                        "not enough bytes to read"
                    }
                }
            )
        }

        /**
         * Reads the command and NBF, decodes that command's data bytes into a packet, then
         * consumes the rest of the frame, checksum included. Unknown commands and unknown
         * sub-types give null but still consume the whole frame, so a stream is left at the next
         * frame.
         */
        fun deserializeMessage(
            next: () -> Byte,
            readString: (count: Int) -> String,
            throwIfNotAvailable: (count: Int) -> Unit
        ): RespironicsPacket? {
            // Data bytes carry 7 bits each
            fun read2ByteInt(readByte: () -> Byte): Int {
                // Kotlin evaluates the left operand first, so the first byte read is the high
                // 7-bit group: 0x25 0x40 gives 37 × 128 + 64 = 4800.
                return (readByte().toUByte().toInt() shl 7) + readByte().toUByte().toInt()
            }

            // Keeps all 8 bits of each byte, so the first byte read becomes byte 1 of
            // HardwareStatusFlags or O2StatusError: 0x02 0x10 gives 0x0210.
            fun read2ByteBitfield(readByte: () -> Byte): Int {
                return (readByte().toUByte().toInt() shl 8) + readByte().toUByte().toInt()
            }

            // Arguments are evaluated in the order written, so db1 is the first byte read and the
            // most significant 7-bit group.
            fun read5ByteLong(readByte: () -> Byte): Long {
                return get5ByteInt(
                    db1 = readByte(),
                    db2 = readByte(),
                    db3 = readByte(),
                    db4 = readByte(),
                    db5 = readByte()
                )
            }

            // Bitfield form: five bytes of 8 bits each, first byte most significant, giving up to
            // 40 bits for CO2StatusError.
            fun read5ByteBitField(readByte: () -> Byte): Long {
                return (readByte().toUByte().toLong() shl 32) +
                        (readByte().toUByte().toLong() shl 24) +
                        (readByte().toUByte().toLong() shl 16) +
                        (readByte().toUByte().toLong() shl 8) +
                        (readByte().toUByte().toLong())
            }

            // Decodes the optional data parameter that trails a waveform sample. dataSize is the
            // NBF of a sample without a parameter; when NBF is no larger, nothing is read and null
            // is returned. An unknown index byte also gives null after reading only that byte, and
            // the caller's final skip consumes the rest.
            fun deserializeDataParameter(
                readByte: () -> Byte,
                payloadSize: Byte,
                dataSize: Int
            ): DataParameter? {
                return if (payloadSize <= dataSize) {
                    null
                } else {
                    // Each branch reads just the bytes its parameter needs after the index byte: 5
                    // for CO2 status, 2 for the numeric and bitfield values, and none for
                    // BreathDetected.
                    when (DataParameterIndex.fromByteOrNull(readByte())) {
                        DataParameterIndex.CO2_STATUS -> {
                            val bitfield = (read5ByteBitField(readByte))
                            CO2Status.fromStatusBitfield(CO2StatusError(bitfield))
                        }
                        // ETCO2 keeps the raw Int, while the other numeric parameters below are
                        // converted to Float without scaling.
                        DataParameterIndex.ETCO2_X10 -> {
                            ETCO2(
                                value = read2ByteInt(readByte)
                            )
                        }
                        DataParameterIndex.RESPIRATION_RATE -> {
                            RespirationRate(
                                rate = read2ByteInt(readByte).toFloat()
                            )
                        }
                        DataParameterIndex.INSPIRED_CO2_X10 -> {
                            InspiredCO2(
                                value = read2ByteInt(readByte).toFloat()
                            )
                        }
                        DataParameterIndex.BREATH_DETECTED -> {
                            BreathDetected
                        }
                        DataParameterIndex.HARDWARE_STATUS -> {
                            HardwareStatus(
                                HardwareStatusFlags(
                                    read2ByteBitfield(readByte)
                                )
                            )
                        }
                        DataParameterIndex.O2_STATUS -> {
                            O2Status(
                                O2StatusError(read2ByteBitfield(readByte))
                            )
                        }
                        DataParameterIndex.FiO2 -> {
                            FiO2(
                                fractionalInspiredO2 = read2ByteInt(readByte).toFloat()
                            )
                        }
                        DataParameterIndex.FeO2 -> {
                            FeO2(
                                fractionalExpiredO2 = read2ByteInt(readByte).toFloat()
                            )
                        }
                        null -> {
                            null
                        }
                    }
                }
            }

            // Command and NBF are read through the uncounted reader, before the counter exists, so
            // dataBytesRead counts data bytes only.
            val command = next()
            val payloadSize = next()
            // NBF counts just the bytes still to come, data plus checksum, so this asks the source
            // for the rest of the frame.
            throwIfNotAvailable(payloadSize.toInt())
            // The reads below are counted, so what they leave of the payload can be skipped.
            var dataBytesRead = 0
            // Shadows the parameter, so every later next(), including those handed to read2ByteInt
            // and the other helpers, passes through the counter; readString on the next line is
            // counted the same way, by its byte count.
            val next = { dataBytesRead++; next() }
            val readString = { count: Int -> dataBytesRead += count; readString(count) }

            val packet = when(command) {
                // One data byte holding the error code.
                NACK_ERROR -> NackError(
                    next().toNackError()
                )
                // Counter byte, then a 2-byte raw value mapped by (raw - 1000) / 100, so raw 4800
                // gives 38.0. That is 3 data bytes, so NBF 4 means no trailing parameter.
                CO2_WAVEFORM_DATA_MODE -> {
                    CO2Waveform(
                        counter = next(),
                        data = (read2ByteInt(next) - 1000) / 100f,
                        parameters = deserializeDataParameter(next, payloadSize, 4)
                    )
                }
                // Counter plus two 2-byte values scaled like the CO2 waveform: 5 data bytes, so a
                // parameter is present only when NBF exceeds 6.
                CO2_O2_WAVEFORM_MODE -> {
                    CO2O2Waveform(
                        counter = next(),
                        co2 = (read2ByteInt(next) - 1000) / 100f,
                        o2 = (read2ByteInt(next) - 1000) / 100f,
                        dataParameter = deserializeDataParameter(next, payloadSize, 6)
                    )
                }
                STOP_CONTINUOUS_MODE -> {
                    StopContinuousMode
                }
                SENSOR_CAPABILITIES -> {
                    // The first byte is the request type and the second the capability mask; both
                    // are read whatever the type.
                    val capabilityType = next().toInt() and 0xff
                    val capabilities = mutableListOf<SensorCapabilityFlags>()
                    val bitfield = next()
                    if (bitfield and 0x01 > 0) capabilities.add(SensorCapabilityFlags.CO2Mainstream)
                    if (bitfield and 0x02 > 0) capabilities.add(SensorCapabilityFlags.CO2Sidestream)
                    if (bitfield and 0x04 > 0) capabilities.add(SensorCapabilityFlags.O2Mainstream)

                    // Types 1 and 2 both decode as CurrentCapabilities; any other type gives null
                    // after its two bytes are read.
                    when(capabilityType) {
                        0x00 -> {
                            AvailableCapabilities(
                                capabilities = capabilities
                            )
                        }
                        0x01 -> {
                            CurrentCapabilities(
                                capabilities = capabilities
                            )
                        }
                        0x02 -> {
                            CurrentCapabilities(
                                capabilities = capabilities
                            )
                        }
                        else -> null
                    }
                }
                GET_SET_SENSOR_SETTINGS -> {
                    // Replies for every setting decode into GetSensorSettings, whichever request
                    // prompted them; unknown identifiers become SensorSetting.Invalid and their
                    // value bytes are skipped at the end.
                    val identifier = next().toSensorSettingIdentifier()
                    val setting = when (identifier) {
                        // Temperature arrives in tenths: raw 375 gives 37.5.
                        SensorSettingIdentifier.GAS_TEMPERATURE -> {
                            SensorSetting.GasTemperature(
                                tempCelsius = read2ByteInt(next) / 10f
                            )
                        }
                        SensorSettingIdentifier.BAROMETRIC_PRESSURE -> {
                            SensorSetting.BarometricPressure(
                                pressureMmhg = read2ByteInt(next)
                            )
                        }
                        SensorSettingIdentifier.CURRENT_ETCO2_TIME_PERIOD -> {
                            SensorSetting.ETCO2TimePeriod(
                                periodSeconds = next().toUByte().toInt()
                            )
                        }
                        SensorSettingIdentifier.NO_BREATHS_DETECTED -> {
                            SensorSetting.NoBreathsDetectedTimeout(
                                timeoutSeconds = next().toUByte().toInt()
                            )
                        }
                        SensorSettingIdentifier.CURRENT_CO2_UNITS -> {
                            SensorSetting.CurrentCO2Units(
                                unit = next().toCo2Unit()
                            )
                        }
                        SensorSettingIdentifier.SLEEP_MODE -> {
                            SensorSetting.SleepMode(
                                mode = next().toSleepMode()
                            )
                        }
                        SensorSettingIdentifier.ZERO_GAS_TYPE -> {
                            SensorSetting.ZeroGasType(
                                gas = next().toZeroGas()
                            )
                        }
                        SensorSettingIdentifier.GAS_COMPENSATIONS -> {
                            val o2 = next()
                            val balance = next().toBalanceGas()
                            val anestheticAgent = read2ByteInt(next) /  10f
                            SensorSetting.GasCompensations(
                                o2 = o2,
                                balanceGas = balance,
                                anestheticAgent = anestheticAgent
                            )
                        }
                        // Fixed-length strings: 10 bytes for the part number here and 3 for the
                        // hardware revision below.
                        SensorSettingIdentifier.SENSOR_PART_NUMBER -> {
                            SensorSetting.SensorPartNumber(
                                partNumber = readString(10)
                            )
                        }
                        SensorSettingIdentifier.OEM_ID -> {
                            SensorSetting.OemId(
                                id = next()
                            )
                        }
                        // The serial number and the use-time counters are 5 data bytes of 7 bits
                        // each, combined by get5ByteInt.
                        SensorSettingIdentifier.SENSOR_SERIAL_NUMBER -> {
                            SensorSetting.SerialNumber(
                                serial = read5ByteLong(next)
                            )
                        }
                        SensorSettingIdentifier.HARDWARE_REVISION -> {
                            SensorSetting.HardwareRevision(
                                hwRevision = readString(3)
                            )
                        }
                        SensorSettingIdentifier.TOTAL_USE_TIME -> {
                            SensorSetting.TotalUseTime(
                                useTimeMinutes = read5ByteLong(next)
                            )
                        }
                        SensorSettingIdentifier.LAST_ZERO_TIME -> {
                            SensorSetting.LastZeroTime(
                                elapsedMinutesSinceZero = read5ByteLong(next)
                            )
                        }
                        SensorSettingIdentifier.TOTAL_PUMP_USE_TIME -> {
                            SensorSetting.PumpTotalUseTime(
                                useTimeMinutes = read5ByteLong(next)
                            )
                        }
                        SensorSettingIdentifier.MAX_PUMP_USE_TIME -> {
                            SensorSetting.PumpMaxUseTime(
                                maxUseTime = read5ByteLong(next)
                            )
                        }
                        // Only the value 1 means disabled; any other byte decodes as enabled.
                        SensorSettingIdentifier.DISABLE_SAMPLING_PUMP -> {
                            SensorSetting.DisableSamplingPump(
                                disabled = next().toInt() == 1
                            )
                        }
                        SensorSettingIdentifier.INVALID -> {
                            SensorSetting.Invalid
                        }
                        null -> {
                            SensorSetting.Invalid
                        }
                    }

                    GetSensorSettings(
                        settings = setting
                    )
                }
                GET_SOFTWARE_REVISION -> {
                    val format = next().toRevisionFormat()
                    // The revision text fills the rest of the data, NBF less the checksum and the
                    // format byte: NBF 10 gives a format byte and an 8-byte string.
                    val str = readString(payloadSize - 2)
                    SoftwareRevision(
                        revisionFormat = format,
                        revision = str
                    )
                }
                RESET_NO_BREATHS_DETECTED -> {
                    ResetNoBreathsDetected
                }
                RESET_CAPNOSTAT -> {
                    ResetCapnostat
                }
                // The reply carries one status byte, while the request built by serializePacket
                // carries none.
                CAPNOSTAT_ZERO -> {
                    CapnostatZero(
                        status = next().toZeroStatus()
                    )
                }
                else -> null
            }

            // Skips the payload bytes that an unknown command, parameter, setting or capability type
            // left unread, then consumes the checksum byte so a stream is left at the start of the
            // next packet. Its value is not checked here.
            repeat(payloadSize - 1 - dataBytesRead) { next() }
            next()
            return packet
        }


        /**
         * Maps a setting to its identifier byte; each value-carrying setting and its Get query
         * object share one identifier, so get and set requests start with the same data byte.
         * DisableSamplingPump appears here only as a value-carrying setting, and Invalid yields
         * null.
         */
        private fun getSettingIsb(setting: SensorSetting) : Byte? {
            val identifier = when(setting) {
                SensorSetting.GetBarometricPressure,
                is SensorSetting.BarometricPressure -> {
                    SensorSettingIdentifier.BAROMETRIC_PRESSURE
                }
                SensorSetting.GetGasTemperature,
                is SensorSetting.GasTemperature -> {
                    SensorSettingIdentifier.GAS_TEMPERATURE
                }
                SensorSetting.GetETCO2TimePeriod,
                is SensorSetting.ETCO2TimePeriod -> {
                    SensorSettingIdentifier.CURRENT_ETCO2_TIME_PERIOD
                }
                SensorSetting.GetNoBreathsDetectedTimeout,
                is SensorSetting.NoBreathsDetectedTimeout -> {
                    SensorSettingIdentifier.NO_BREATHS_DETECTED
                }
                SensorSetting.GetCurrentCO2Units,
                is SensorSetting.CurrentCO2Units -> {
                    SensorSettingIdentifier.CURRENT_CO2_UNITS
                }
                SensorSetting.GetSleepMode,
                is SensorSetting.SleepMode -> {
                    SensorSettingIdentifier.SLEEP_MODE
                }
                SensorSetting.GetZeroGasType,
                is SensorSetting.ZeroGasType -> {
                    SensorSettingIdentifier.ZERO_GAS_TYPE
                }
                SensorSetting.GetGasCompensations,
                is SensorSetting.GasCompensations -> {
                    SensorSettingIdentifier.GAS_COMPENSATIONS
                }
                SensorSetting.GetSensorPartNumber,
                is SensorSetting.SensorPartNumber -> {
                    SensorSettingIdentifier.SENSOR_PART_NUMBER
                }
                SensorSetting.GetOemId,
                is SensorSetting.OemId -> {
                    SensorSettingIdentifier.OEM_ID
                }
                SensorSetting.GetSerialNumber,
                is SensorSetting.SerialNumber -> {
                    SensorSettingIdentifier.SENSOR_SERIAL_NUMBER
                }
                SensorSetting.GetHardwareRevision,
                is SensorSetting.HardwareRevision -> {
                    SensorSettingIdentifier.HARDWARE_REVISION
                }
                SensorSetting.GetTotalUseTime,
                is SensorSetting.TotalUseTime -> {
                    SensorSettingIdentifier.TOTAL_USE_TIME
                }
                SensorSetting.GetLastZeroTime,
                is SensorSetting.LastZeroTime -> {
                    SensorSettingIdentifier.LAST_ZERO_TIME
                }
                SensorSetting.GetPumpTotalUseTime,
                is SensorSetting.PumpTotalUseTime -> {
                    SensorSettingIdentifier.TOTAL_PUMP_USE_TIME
                }
                SensorSetting.GetPumpMaxUseTime,
                is SensorSetting.PumpMaxUseTime -> {
                    SensorSettingIdentifier.MAX_PUMP_USE_TIME
                }
                is SensorSetting.DisableSamplingPump -> {
                    SensorSettingIdentifier.DISABLE_SAMPLING_PUMP
                }
                SensorSetting.Invalid -> return null
            }

            return identifier.byte
        }

        /**
         * Combines five 7-bit groups with db1 most significant: bytes 0, 0, 0, 1, 5 give 128 + 5 =
         * 133, and the largest value from 7-bit bytes is 2^35 - 1.
         */
        private fun get5ByteInt(db1: Byte, db2: Byte, db3: Byte, db4: Byte, db5: Byte): Long {
            return ((db1.toUByte().toLong() shl 28)
                    + (db2.toUByte().toLong() shl 21)
                    + (db3.toUByte().toLong() shl 14)
                    + (db4.toUByte().toLong() shl 7)
                    + (db5.toUByte().toLong())
                    )
        }
    }
}
