/*
 * Encodes and decodes device messages for the second wire format, where each message is one type
 * byte from mapMessageTypeToByte followed by a payload whose layout depends on the type.
 * deserialize reads the type byte, resolves it through typeForByte and hands the rest to a
 * per-type reader, many of them the companion's helpers for sample packets, WiFi records, battery
 * data and LED commands; any Exception becomes a failed Result. serialize writes the type byte and
 * then mirrors those layouts through the companion writers, wrapping any failure in
 * ProtocolSerializationException. Sample packets share one frame: a little-endian first-sample id,
 * a one-byte count, the samples, then optional type-size-value entries until the payload ends. The
 * only per-instance state is a scratch buffer reused when serializing capnography data.
 */
package vet.inpulse.libcomm.core.protocol

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.nio.charset.Charset
import java.util.Locale

import okio.BufferedSink
import okio.BufferedSource
import okio.utf8Size

import vet.inpulse.libcomm.core.device.data.AccessPoint
import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.data.ButtonPress
import vet.inpulse.libcomm.core.device.data.Ipv4Info
import vet.inpulse.libcomm.core.device.data.NibpEvent
import vet.inpulse.libcomm.core.device.data.NibpStatus
import vet.inpulse.libcomm.core.device.data.PersistenceKey
import vet.inpulse.libcomm.core.device.data.PersistenceType
import vet.inpulse.libcomm.core.device.data.PersistenceValue
import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters
import vet.inpulse.libcomm.core.device.data.WifiAuth
import vet.inpulse.libcomm.core.device.data.WifiAuthMode
import vet.inpulse.libcomm.core.device.data.WifiConfiguration
import vet.inpulse.libcomm.core.device.data.WifiConnectionInfo
import vet.inpulse.libcomm.core.device.data.WifiDisconnectReason
import vet.inpulse.libcomm.core.device.data.WifiEvent
import vet.inpulse.libcomm.core.device.data.WifiStatus
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.protocol.capno.RespironicsPacket
import vet.inpulse.libcomm.core.protocol.capno.RespironicsProtocol
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.BatteryInfoMessage
import vet.inpulse.libcomm.core.protocol.message.ButtonPressMessage
import vet.inpulse.libcomm.core.protocol.message.CapnoData
import vet.inpulse.libcomm.core.protocol.message.DeviceStreamModule
import vet.inpulse.libcomm.core.protocol.message.EcgDataMessage
import vet.inpulse.libcomm.core.protocol.message.EcgGain
import vet.inpulse.libcomm.core.protocol.message.EcgGetPadsStatus
import vet.inpulse.libcomm.core.protocol.message.EcgModuleSample
import vet.inpulse.libcomm.core.protocol.message.EcgPadsControl
import vet.inpulse.libcomm.core.protocol.message.EcgPadsStatus
import vet.inpulse.libcomm.core.protocol.message.EcgSamplingRate
import vet.inpulse.libcomm.core.protocol.message.FriendlyName
import vet.inpulse.libcomm.core.protocol.message.GetBatteryInfo
import vet.inpulse.libcomm.core.protocol.message.GetFriendlyName
import vet.inpulse.libcomm.core.protocol.message.GetInfo
import vet.inpulse.libcomm.core.protocol.message.GetNibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.GetRawBatteryInfo
import vet.inpulse.libcomm.core.protocol.message.GetSerialNumber
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.MessageType
import vet.inpulse.libcomm.core.protocol.message.ModuleConfig
import vet.inpulse.libcomm.core.protocol.message.ModulePacket
import vet.inpulse.libcomm.core.protocol.message.MyInfo
import vet.inpulse.libcomm.core.protocol.message.Nack
import vet.inpulse.libcomm.core.protocol.message.NibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.NibpDataMessage
import vet.inpulse.libcomm.core.protocol.message.NibpEventMessage
import vet.inpulse.libcomm.core.protocol.message.NibpModuleSample
import vet.inpulse.libcomm.core.protocol.message.OptionalData
import vet.inpulse.libcomm.core.protocol.message.OptionalDataType
import vet.inpulse.libcomm.core.protocol.message.OtaAbort
import vet.inpulse.libcomm.core.protocol.message.OtaAckChunk
import vet.inpulse.libcomm.core.protocol.message.OtaChunk
import vet.inpulse.libcomm.core.protocol.message.OtaCommit
import vet.inpulse.libcomm.core.protocol.message.OtaStart
import vet.inpulse.libcomm.core.protocol.message.PersistenceGetKeys
import vet.inpulse.libcomm.core.protocol.message.PersistenceGetValue
import vet.inpulse.libcomm.core.protocol.message.PersistenceKeys
import vet.inpulse.libcomm.core.protocol.message.PersistenceSetValue
import vet.inpulse.libcomm.core.protocol.message.Ping
import vet.inpulse.libcomm.core.protocol.message.Pong
import vet.inpulse.libcomm.core.protocol.message.PpgDataMessage
import vet.inpulse.libcomm.core.protocol.message.PpgDiagnosisMessage
import vet.inpulse.libcomm.core.protocol.message.PpgGetDiagnosis
import vet.inpulse.libcomm.core.protocol.message.PpgGetParameters
import vet.inpulse.libcomm.core.protocol.message.PpgModuleSample
import vet.inpulse.libcomm.core.protocol.message.PpgParameters
import vet.inpulse.libcomm.core.protocol.message.PpgSamplingRate
import vet.inpulse.libcomm.core.protocol.message.PpgSetParameters
import vet.inpulse.libcomm.core.protocol.message.PpgStartCalibration
import vet.inpulse.libcomm.core.protocol.message.RawBatteryInfo
import vet.inpulse.libcomm.core.protocol.message.RgbLedExecuteCmd
import vet.inpulse.libcomm.core.protocol.message.SerialNumber
import vet.inpulse.libcomm.core.protocol.message.SetFriendlyName
import vet.inpulse.libcomm.core.protocol.message.SetNibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.SetNibpCalibrationPressure
import vet.inpulse.libcomm.core.protocol.message.SetSerialNumber
import vet.inpulse.libcomm.core.protocol.message.StartAcquisition
import vet.inpulse.libcomm.core.protocol.message.StartNibp
import vet.inpulse.libcomm.core.protocol.message.StartNibpCalibration
import vet.inpulse.libcomm.core.protocol.message.StopAcquisition
import vet.inpulse.libcomm.core.protocol.message.StopAll
import vet.inpulse.libcomm.core.protocol.message.StopNibp
import vet.inpulse.libcomm.core.protocol.message.TempDataMessage
import vet.inpulse.libcomm.core.protocol.message.TempModuleSample
import vet.inpulse.libcomm.core.protocol.message.TempSamplingRate
import vet.inpulse.libcomm.core.protocol.message.Timestamp
import vet.inpulse.libcomm.core.protocol.message.WifiConfigurationMessage
import vet.inpulse.libcomm.core.protocol.message.WifiConnect
import vet.inpulse.libcomm.core.protocol.message.WifiDisconnect
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage
import vet.inpulse.libcomm.core.protocol.message.WifiGetConfiguration
import vet.inpulse.libcomm.core.protocol.message.WifiGetStatus
import vet.inpulse.libcomm.core.protocol.message.WifiStartScan
import vet.inpulse.libcomm.core.protocol.message.WifiStatusMessage
import vet.inpulse.libcomm.core.protocol.message.WifiStopScan
import vet.inpulse.libcomm.core.protocol.nibp.NibpMessageSerializer
import vet.inpulse.libcomm.core.protocol.payloadSerializer.impl.MyInfoSerializer
import vet.inpulse.libcomm.core.protocol.ppg.PpgCommonSerializer
import vet.inpulse.libcomm.core.util.RgbColor
import vet.inpulse.libcomm.core.util.RgbEffect
import vet.inpulse.libcomm.core.util.RgbLedCmd
import vet.inpulse.libcomm.core.util.RgbTransition
import vet.inpulse.libcomm.core.util.toBooleanByte

/**
 * Concrete Protocol whose wire ids come from mapMessageTypeToByte. The companion's helpers keep no
 * state, and the public ones can be called without an instance. deserialize and serialize need an
 * instance, and serialize also uses the instance's capnoBuffer.
 */
class InPulseProtocolV2 : Protocol() {
    companion object {
        /**
         * Passed to the error builders and exception texts so that failures name this protocol.
         */
        const val TAG = "InPulseProtocolV2"

        private fun <T> deserializeModuleData(
            buffer: BufferedSource,
            readSample: (BufferedSource) -> T
        ): ModulePacket<T> {
            val sampleIdOfFirst = buffer.readIntLe()
            val sampleCount = buffer.readByte()
            val samples = ArrayList<T>(sampleCount.toInt())
            repeat(sampleCount.toInt()) {
                samples.add(readSample.invoke(buffer))
            }

            val optionalDataMap = if (!buffer.exhausted()){
                readOptionalData(buffer)
            }else{
                null
            }

            return ModulePacket(sampleIdOfFirst, samples, optionalDataMap)
        }

        /**
         * Reads type-size-value entries until fewer than two bytes remain. Each entry is an id
         * byte, a size byte and that many data bytes. For example, trailing bytes T, 5, x stop the
         * loop because 5 data bytes are not buffered. That entry is dropped, and the map built so
         * far is returned.
         */
        private fun readOptionalData(buffer: BufferedSource): Map<OptionalDataType, OptionalData> {
            val optionalDataMap = mutableMapOf<OptionalDataType, OptionalData>()
            // Two bytes are needed for the id and size header. A single leftover byte stays unread
            // and ends the loop.
            while (buffer.request(2)) {
                val optionalDataType = buffer.readByte()
                val dataSize = buffer.readByte()
                // A truncated entry ends parsing after its two header bytes were consumed; earlier
                // entries are kept.
                if (!buffer.request(dataSize.toLong())) break

                // Ids this code does not recognise are passed over by their declared size, so
                // later entries in the same payload are still read.
                when (OptionalDataType.fromByte(optionalDataType)) {
                    OptionalDataType.UNKNOWN -> {
                        buffer.skip(dataSize.toLong())
                    }

                    OptionalDataType.TIMESTAMP -> {
                        val expectedSize = OptionalDataType.TIMESTAMP.size
                        // A size that differs from the TIMESTAMP size throws
                        // IllegalArgumentException, which deserialize's catch turns into a failed
                        // Result. If the entry repeats, the last one wins in the map.
                        require(dataSize.toInt() == expectedSize.toInt()) { "optional data size error. expected: $expectedSize, got $dataSize." }
                        // The timestamp is read as eight bytes, little-endian.
                        val timestamp = buffer.readLongLe()
                        optionalDataMap[OptionalDataType.TIMESTAMP] = Timestamp(timestamp)
                    }
                }
            }
            return optionalDataMap
        }

        /**
         * ECG frame: first-sample id as little-endian Int, sample count as one byte, then for each
         * sample a length byte, three lead-off bytes and three bytes per channel. For two channels
         * the length byte is 3 + 2 * 3 = 9. deserializeEcgData uses that length byte to recover
         * the channel count.
         */
        private fun serializeEcgData(sink: BufferedSink, packet: ModulePacket<EcgModuleSample>) {
            sink.writeIntLe(packet.sampleIdOfFirst)
            // writeByte keeps only the low 8 bits of the size.
            sink.writeByte(packet.samples.size)
            // The per-sample length written next counts the lead-off bytes plus the channel bytes,
            // but not itself.
            packet.samples.forEach { row ->
                sink.writeByte(3 + row.channels.size * 3)
                // A missing lead-off value still takes three zero bytes, so the length byte stays
                // accurate. A present array is written whole, but the reader takes exactly three
                // bytes, so it must be three long for the following bytes to stay aligned.
                if (row.leadOff == null) {
                    sink.writeByte(0)
                    sink.writeByte(0)
                    sink.writeByte(0)
                } else {
                    sink.write(row.leadOff)
                }
                // Each channel keeps its low 24 bits, big-endian, and drops the top byte. For
                // example, -2 (0xFFFFFFFE) goes out as FF FE... as FF FF FE and reads back as -2
                // after deserializeEcgData's sign extension.
                row.channels.forEach { ecg ->
                    sink.writeByte((ecg and 0x00FF0000) shr 16)
                    sink.writeByte((ecg and 0x0000FF00) shr 8)
                    sink.writeByte((ecg and 0x000000FF))
                }
            }
            // Optional entries follow the samples directly. Readers parse them whenever bytes
            // remain after the last sample.
            if (packet.optionalData != null) {
                serializeOptionalData(sink, packet.optionalData)
            }
        }

        /**
         * Each sample carries its own length byte, so samples in one packet may differ in channel
         * count. Channels are derived as (length - 3) / 3. For example, a length of 12 gives 3
         * channels, each 24-bit big-endian, after the three lead-off bytes.
         */
        fun deserializeEcgData(buffer: BufferedSource): ModulePacket<EcgModuleSample> {
            val sampleIdOfFirst = buffer.readIntLe()
            val sampleCount = buffer.readByte()
            val samples = ArrayList<EcgModuleSample>(sampleCount.toInt())
            repeat(sampleCount.toInt()) {
                val sampleLength = buffer.readByte()
                // The lead-off bytes are kept as a raw three-byte array and are not interpreted
                // here.
                val leadOff = buffer.readByteArray(3)
                // Integer division: any remainder below 3 does not produce a channel.
                val channels = (sampleLength - 3) / 3
                val ecgRow = IntArray(channels.toInt())
                for (c in 0 until channels) {
                    // 24-bit big-endian value, sign-extended to Int
                    ecgRow[c] = ((buffer.readByte().toInt() and 0xFF) shl 24) or
                            ((buffer.readByte().toInt() and 0xFF) shl 16) or
                            ((buffer.readByte().toInt() and 0xFF) shl 8)  shr 8
                }
                samples.add(EcgModuleSample(leadOff = leadOff, channels = ecgRow))
            }

            // An exhausted source gives null. Leftover bytes give a map, which may be empty if
            // they hold no complete entry.
            val optionalDataMap = if (!buffer.exhausted()){
                readOptionalData(buffer)
            }else{
                null
            }

            return ModulePacket(sampleIdOfFirst, samples, optionalDataMap)
        }

        /**
         * For each entry, writes the id byte and the size byte, both taken from the
         * OptionalDataType rather than measured from the value. Only Timestamp values add data, as
         * eight little-endian bytes, matching what readOptionalData expects for TIMESTAMP. Entries
         * go out in the map's iteration order.
         */
        private fun serializeOptionalData(
            sink: BufferedSink,
            data: Map<OptionalDataType, OptionalData>
        ) {
            data.onEach{ (dataType, value) ->
                sink.writeByte(dataType.id.toInt())
                sink.writeByte(dataType.size.toInt())
                when (value) {
                    is Timestamp -> sink.writeLongLe(value.timestamp)
                }
            }
        }

        private fun <T> serializeModuleData(
            sink: BufferedSink,
            packet: ModulePacket<T>,
            serializeSample: (T) -> Unit
        ) {
            sink.writeIntLe(packet.sampleIdOfFirst)
            sink.writeByte(packet.samples.size)
            packet.samples.forEach {
                serializeSample(it)
            }
            if (packet.optionalData != null) {
                serializeOptionalData(sink, packet.optionalData)
            }
        }


        /**
         * Layout: SSID byte length, SSID as UTF-8, auth-mode byte, and for pre-shared-key modes
         * only a password byte length plus UTF-8 password. The limits count UTF-8 bytes, not
         * characters. For example, "café" is 4 characters but 5 bytes. A violation throws
         * IllegalArgumentException, which serialize wraps in ProtocolSerializationException.
         */
        fun serializeWifiConnect(
            connection: WifiConnectionInfo,
            sink: BufferedSink
        ) {
            val ssidSizeBytes = connection.ssid.utf8Size()
            require(ssidSizeBytes <= 32) { "ssid size is too big: $ssidSizeBytes." }
            sink.writeByte(ssidSizeBytes.toInt())
            sink.writeUtf8(connection.ssid)
            // Open and Wpa2Enterprise are sent as the mode byte alone, with no credential bytes.
            when (val wifiAuth = connection.wifiAuth) {
                WifiAuth.Open -> {
                    sink.writeByte(wifiAuth.mode.byte)
                }

                WifiAuth.Wpa2Enterprise -> {
                    sink.writeByte(wifiAuth.mode.byte)
                }

                is WifiAuth.PreSharedKey -> {
                    sink.writeByte(wifiAuth.mode.byte)
                    val passwordSizeBytes = wifiAuth.password.utf8Size()
                    // This check runs after the SSID and mode bytes are already in the sink. A
                    // password that is too long therefore leaves a partial payload written.
                    require(passwordSizeBytes <= 64) { "Password size is too big: $passwordSizeBytes." }
                    sink.writeByte(passwordSizeBytes.toInt())
                    sink.writeUtf8(wifiAuth.password)
                }
            }
        }

        /**
         * Access point record: SSID byte length, UTF-8 SSID, 6-byte BSSID, auth-mode byte, RSSI
         * byte. deserializeAccessPoint reads the same order. Unlike serializeWifiConnect, the SSID
         * length is not checked here.
         */
        fun serializeAccessPoint(ap: AccessPoint, sink: BufferedSink) {
            val ssidSizeBytes = ap.ssid.utf8Size()
            sink.writeByte(ssidSizeBytes.toInt())
            sink.writeUtf8(ap.ssid)
            sink.write(ap.bssid.toByteArray())
            sink.writeByte(ap.authMode.byte)
            // The RSSI travels as its low 8 bits. The reader sign-extends that byte, so -70 comes
            // back as -70.
            sink.writeByte(ap.rssi)
        }

        /**
         * Twelve bytes: address, netmask and gateway, each as the four network-order bytes that
         * Inet4Address.getAddress returns. deserializeIpv4Info reads them in the same order.
         */
        fun serializeIpv4Info(sink: BufferedSink, info: Ipv4Info) {
            sink.write(info.ipv4.address)
            sink.write(info.netmask.address)
            sink.write(info.gateway.address)
        }

        /**
         * Stored configuration carries only the SSID and auth mode. No password is written, unlike
         * serializeWifiConnect.
         */
        private fun serializeWifiConfiguration(
            sink: BufferedSink,
            configuration: WifiConfiguration
        ) {
            val ssidSizeBytes = configuration.ssid.utf8Size()
            sink.writeByte(ssidSizeBytes.toInt())
            sink.writeUtf8(configuration.ssid)
            sink.writeByte(configuration.wifiAuthMode.byte)
        }

        /**
         * Reverses serializeWifiConnect. Open reads nothing after the mode byte. Every
         * pre-shared-key mode reads a length-prefixed password. Wpa2Enterprise and unrecognised
         * modes return a failure, so a Wpa2Enterprise connection that serializeWifiConnect accepts
         * is not read back here. deserialize unwraps this failure with getOrThrow, and its catch
         * returns it as a failed Result.
         */
        fun deserializeWifiConnect(source: BufferedSource): Result<WifiConnect> {
            val ssidSizeBytes = source.readByte()
            val ssid = source.readUtf8(ssidSizeBytes.toLong())

            val wifiAuthMode = WifiAuthMode.fromByte(source.readByte().toInt())
            return when (wifiAuthMode) {
                WifiAuthMode.Open -> {
                    Result.success(
                        WifiConnect(
                            WifiConnectionInfo(
                                ssid,
                                WifiAuth.Open
                            )
                        )
                    )
                }

                // All pre-shared-key modes share one layout. The mode itself is kept inside
                // WifiAuth.PreSharedKey.
                WifiAuthMode.Wep,
                WifiAuthMode.WpaPsk,
                WifiAuthMode.Wpa2Psk,
                WifiAuthMode.WpaWpa2Psk,
                WifiAuthMode.Wpa3Psk,
                WifiAuthMode.Wpa2Wpa3Psk,
                WifiAuthMode.WapiPsk -> {
                    val passwordSizeBytes = source.readByte()
                    val password = source.readUtf8(passwordSizeBytes.toLong())
                    Result.success(
                        WifiConnect(
                            WifiConnectionInfo(
                                ssid,
                                WifiAuth.PreSharedKey(wifiAuthMode, password)
                            )
                        )
                    )
                }

                WifiAuthMode.Wpa2Enterprise -> Result.failure(
                    ProtocolParseException("WifiAuthMode unsupported")
                )

                WifiAuthMode.Unsupported -> Result.failure(ProtocolParseException("WifiAuthMode unsupported"))
            }
        }

        /**
         * The six BSSID bytes are handed to RemoteAddress.fromByteArray. The final byte is the
         * RSSI, read as a signed byte.
         */
        fun deserializeAccessPoint(source: BufferedSource): AccessPoint {
            val ssidSizeBytes = source.readByte()
            val ssid = source.readUtf8(ssidSizeBytes.toLong())
            return AccessPoint(
                ssid,
                RemoteAddress.fromByteArray(source.readByteArray(6)),
                WifiAuthMode.fromByte(source.readByte().toInt()),
                source.readByte().toInt()
            )
        }

        /**
         * Reads three consecutive 4-byte addresses. The JDK's InetAddress.getByAddress returns an
         * Inet4Address for 4-byte input, so each cast matches.
         */
        fun deserializeIpv4Info(source: BufferedSource): Ipv4Info {
            return Ipv4Info(
                InetAddress.getByAddress(source.readByteArray(4)) as Inet4Address,
                InetAddress.getByAddress(source.readByteArray(4)) as Inet4Address,
                InetAddress.getByAddress(source.readByteArray(4)) as Inet4Address
            )
        }

        /**
         * Only the Connected status carries a payload: an access point record followed by twelve
         * IPv4 bytes. An unrecognised status byte yields Unknown and consumes nothing further.
         */
        fun deserializeWifiStatus(source: BufferedSource): WifiStatus {
            val status = source.readByte()
            return when (status) {
                WifiStatus.Type.Disconnected.byte -> WifiStatus.Disconnected
                WifiStatus.Type.Connected.byte -> {
                    WifiStatus.Connected(
                        deserializeAccessPoint(source),
                        deserializeIpv4Info(source)
                    )
                }

                else -> WifiStatus.Unknown
            }
        }

        /**
         * The event-type byte has already been read by the caller; deserialize reads it and passes
         * it in. An unrecognised type yields Unknown and reads no more bytes.
         */
        fun deserializeWifiEvent(eventType: Byte, source: BufferedSource): WifiEvent {
            return when (eventType) {
                WifiEvent.Type.ScanStarted.byte -> {
                    WifiEvent.ScanStarted
                }

                WifiEvent.Type.ScanFinished.byte -> {
                    WifiEvent.ScanFinished
                }

                WifiEvent.Type.AccessPointFound.byte -> {
                    WifiEvent.AccessPointFound(
                        deserializeAccessPoint(source)
                    )
                }

                WifiEvent.Type.Connected.byte -> {
                    WifiEvent.Connected(
                        deserializeAccessPoint(source)
                    )
                }

                // The disconnect reason is a single byte.
                WifiEvent.Type.Disconnected.byte -> {
                    WifiEvent.Disconnected(
                        WifiDisconnectReason.fromByte(source.readByte())
                    )
                }

                // Order matters: the access point record comes first, then the twelve IPv4 bytes.
                WifiEvent.Type.GotIpv4.byte -> {
                    val ap = deserializeAccessPoint(source)
                    val info = deserializeIpv4Info(source)
                    WifiEvent.GotIpv4(ap, info)
                }

                WifiEvent.Type.LostIpv4.byte -> {
                    WifiEvent.LostIpv4(
                        deserializeAccessPoint(source)
                    )
                }

                // After the access point record come sixteen raw address bytes. For an IPv4-mapped
                // address the JDK returns an Inet4Address, so the cast throws. deserialize then
                // reports a failure.
                WifiEvent.Type.GotIpv6.byte -> {
                    val ap = deserializeAccessPoint(source)
                    val ipv6 =
                        InetAddress.getByAddress(source.readByteArray(16)) as Inet6Address
                    WifiEvent.GotIpv6(ap, ipv6)
                }

                WifiEvent.Type.LostIpv6.byte -> {
                    WifiEvent.LostIpv6(
                        deserializeAccessPoint(source)
                    )
                }

                else -> {
                    WifiEvent.Unknown
                }
            }
        }

        /**
         * Reverses serializeWifiConfiguration: length-prefixed SSID, then one auth-mode byte.
         */
        fun deserializeWifiConfiguration(source: BufferedSource): WifiConfiguration {
            val ssidSizeBytes = source.readByte()
            val ssid = source.readUtf8(ssidSizeBytes.toLong())
            val wifiAuthMode = source.readByte()
            return WifiConfiguration(
                ssid = ssid,
                wifiAuthMode = WifiAuthMode.fromByte(wifiAuthMode.toInt())
            )
        }

        /**
         * Writes the status type byte, then the access point record and IPv4 info only for
         * Connected. This matches deserializeWifiStatus.
         */
        fun serializeWifiStatus(status: WifiStatus, sink: BufferedSink) {
            sink.writeByte(status.type.byte.toInt())
            when (status) {
                is WifiStatus.Connected -> {
                    serializeAccessPoint(status.ap, sink)
                    serializeIpv4Info(sink, status.info)
                }

                else -> {}
            }
        }

        /**
         * Writes the event's type byte, then a payload that mirrors deserializeWifiEvent branch by
         * branch. ScanStarted, ScanFinished and Unknown send the type byte alone.
         */
        fun serializeWifiEvent(event: WifiEvent, sink: BufferedSink) {
            sink.writeByte(event.byte.byte.toInt())
            when (event) {
                is WifiEvent.AccessPointFound -> {
                    serializeAccessPoint(event.ap, sink)
                }

                is WifiEvent.Connected -> {
                    serializeAccessPoint(event.ap, sink)
                }

                is WifiEvent.Disconnected -> {
                    sink.writeByte(event.reason.byte)
                }

                is WifiEvent.GotIpv4 -> {
                    serializeAccessPoint(event.ap, sink)
                    serializeIpv4Info(sink, event.info)
                }

                is WifiEvent.GotIpv6 -> {
                    serializeAccessPoint(event.ap, sink)
                    // For an Inet6Address, getAddress gives the sixteen bytes that
                    // deserializeWifiEvent reads back.
                    sink.write(event.ipv6.address)
                }

                is WifiEvent.LostIpv4 -> {
                    serializeAccessPoint(event.ap, sink)
                }

                is WifiEvent.LostIpv6 -> {
                    serializeAccessPoint(event.ap, sink)
                }

                WifiEvent.ScanFinished -> {}
                WifiEvent.ScanStarted -> {}

                WifiEvent.Unknown -> {}
            }
        }

        /**
         * A Normal value produces seven bytes: three little-endian shorts and a charging-flag
         * byte. An Unknown value writes nothing. deserializeBatteryInfoV2 reads that empty payload
         * back as Unknown, because fewer than seven bytes remain.
         */
        fun serializeBatteryInfoV2(sink: BufferedSink, info: BatteryInfo) {
            when (info) {
                is BatteryInfo.Normal -> {
                    // A missing temperature goes out as 0. On the reading side this becomes a
                    // Normal value with temperature 0, not null.
                    if (info.tempKelvinTimes10 != null) {
                        sink.writeShortLe(info.tempKelvinTimes10)
                    } else {
                        sink.writeShortLe(0)
                    }
                    sink.writeShortLe(info.charge)
                    sink.writeShortLe(info.durationInMinutes)
                    sink.writeByte(info.isCharging.toBooleanByte())
                }

                BatteryInfo.Unknown -> {}
            }
        }

        /**
         * Guarded by request(7). A shorter payload, including an empty one, yields
         * BatteryInfo.Unknown rather than an error, and the result is always a success. For the
         * flag, any nonzero byte counts as charging.
         */
        fun deserializeBatteryInfoV2(source: BufferedSource): Result<BatteryInfoMessage> {
            return if (source.request(7)) {
                val durationInMinutes = source.readShortLe()
                val charge = source.readShortLe()
                val tempKelvinTimes10 = source.readShortLe()
                val isCharging = source.readByte() != 0.toByte()
                Result.success(
                    BatteryInfoMessage(
                        BatteryInfo.Normal(
                            tempKelvinTimes10.toInt(),
                            charge.toInt(),
                            durationInMinutes.toInt(),
                            isCharging
                        )
                    )
                )
            } else {
                Result.success(BatteryInfoMessage(BatteryInfo.Unknown))
            }
        }


        /**
         * NIBP frame: first-sample id as little-endian Int and a one-byte count. Each sample then
         * takes 17 bytes: blood pressure as little-endian float bits, a status byte, and filter1,
         * filter2 and control as float bits. For example, 1.0f is written as 00 00 80 3F.
         */
        fun serializeNibpData(sink: BufferedSink, packet: ModulePacket<NibpModuleSample>) {
            sink.writeIntLe(packet.sampleIdOfFirst)
            sink.writeByte(packet.samples.size)
            packet.samples.forEach { sample ->
                sink.writeIntLe(sample.bloodPressure.toBits())
                sink.writeByte(sample.status.statusValue.toInt())
                // A null value is written as bits 0, which is 0.0f. deserializeNibpData returns
                // 0.0f, not null, for these fields.
                sink.writeIntLe(sample.filter1?.toBits() ?: 0)
                sink.writeIntLe(sample.filter2?.toBits() ?: 0)
                sink.writeIntLe(sample.control?.toBits() ?: 0)
            }
            if (packet.optionalData != null) {
                serializeOptionalData(sink, packet.optionalData)
            }
        }

        /**
         * Reverses serializeNibpData field by field. The status byte goes through
         * NibpStatus.withValue, and optional data is parsed only when bytes remain.
         */
        fun deserializeNibpData(source: BufferedSource): ModulePacket<NibpModuleSample> {
            val sampleIdOfFirst = source.readIntLe()
            val sampleCount = source.readByte()
            val samples = ArrayList<NibpModuleSample>(sampleCount.toInt())
            repeat(sampleCount.toInt()) {
                val bloodPressure = source.readIntLe()
                val status = source.readByte()
                val filter1 = source.readIntLe()
                val filter2 = source.readIntLe()
                val control = source.readIntLe()
                samples.add(
                    NibpModuleSample(
                        Float.fromBits(bloodPressure),
                        status = NibpStatus.withValue(status),
                        Float.fromBits(filter1),
                        Float.fromBits(filter2),
                        Float.fromBits(control)
                    )
                )
            }
            return ModulePacket(
                sampleIdOfFirst,
                samples,
                if (!source.exhausted()) readOptionalData(source) else null
            )
        }

        /**
         * PPG frame: first-sample id as little-endian Int and a one-byte count. Each sample then
         * holds four channels as three little-endian bytes each (the low 24 bits), followed by the
         * PPG state from PpgCommonSerializer.writePpgStateV2. The per-sample size therefore
         * depends on that writer.
         */
        fun serializePpgData(sink: BufferedSink, packet: ModulePacket<PpgModuleSample>) {
            sink.writeIntLe(packet.sampleIdOfFirst)
            sink.writeByte(packet.samples.size)
            packet.samples.forEach { sample ->
                sink.writeByte(sample.redRaw and 0x000000FF)
                sink.writeByte((sample.redRaw and 0x0000FF00) shr 8)
                sink.writeByte((sample.redRaw and 0x00FF0000) shr 16)
                sink.writeByte(sample.infraredRaw and 0x000000FF)
                sink.writeByte((sample.infraredRaw and 0x0000FF00) shr 8)
                sink.writeByte((sample.infraredRaw and 0x00FF0000) shr 16)
                sink.writeByte(sample.redLightRaw and 0x000000FF)
                sink.writeByte((sample.redLightRaw and 0x0000FF00) shr 8)
                sink.writeByte((sample.redLightRaw and 0x00FF0000) shr 16)
                sink.writeByte(sample.infraredLightRaw and 0x000000FF)
                sink.writeByte((sample.infraredLightRaw and 0x0000FF00) shr 8)
                sink.writeByte((sample.infraredLightRaw and 0x00FF0000) shr 16)
                PpgCommonSerializer.writePpgStateV2(sink, sample.calibrationInfo)
            }
            if (packet.optionalData != null) {
                serializeOptionalData(sink, packet.optionalData)
            }
        }

        /**
         * Temperature samples are two shorts read with readShort, which is big-endian. This
         * differs from the little-endian id before them, and serializeTempData writes the same
         * big-endian order. Each sample takes four bytes.
         */
        fun deserializeTempData(source: BufferedSource): ModulePacket<TempModuleSample> {
            val sampleIdOfFirst = source.readIntLe()
            val sampleCount = source.readByte()
            val samples = ArrayList<TempModuleSample>(sampleCount.toInt())
            repeat(sampleCount.toInt()) {
                val raw1 = source.readShort()
                val raw2 = source.readShort()
                samples.add(
                    TempModuleSample(
                        rawTemp1 = raw1,
                        rawTemp2 = raw2
                    )
                )
            }
            return ModulePacket(
                sampleIdOfFirst,
                samples,
                if (!source.exhausted()) readOptionalData(source) else null
            )
        }

        /**
         * Mirrors deserializeTempData: little-endian id, count byte, then each sample's two raw
         * values as big-endian shorts.
         */
        fun serializeTempData(sink: BufferedSink, packet: ModulePacket<TempModuleSample>) {
            sink.writeIntLe(packet.sampleIdOfFirst)
            sink.writeByte(packet.samples.size)
            packet.samples.forEach { sample ->
                sink.writeShort(sample.rawTemp1.toInt())
                sink.writeShort(sample.rawTemp2.toInt())
            }
            if (packet.optionalData != null) {
                serializeOptionalData(sink, packet.optionalData)
            }
        }

        /**
         * Reverses serializePpgData. Each sample is four 3-byte channels followed by a PPG state
         * read by PpgCommonSerializer.readPpgStateV2. Optional entries are read only when bytes
         * remain.
         */
        fun deserializePpgData(source: BufferedSource): ModulePacket<PpgModuleSample> {
            val sampleIdOfFirst = source.readIntLe()
            val sampleCount = source.readByte()
            val samples = ArrayList<PpgModuleSample>(sampleCount.toInt())
            // Byte 0 lands at bit 10, byte 1 at bit 18 and byte 2 at bit 26, where only its low
            // six bits fit. The arithmetic shr 10 then sign-extends from bit 5 of the third byte.
            // For example, FF FF 3F gives -1, 05 00 00 gives 5, and 00 00 20 gives -2097152.
            // Values from -2097152 to 2097151 written by serializePpgData read back unchanged.
            repeat(sampleCount.toInt()) {
                // Each channel is a 24-bit little-endian value, sign-extended to Int
                samples.add(
                    PpgModuleSample(
                        redRaw = (
                                (source.readByte().toInt() and 0xFF) shl 10 or
                                        ((source.readByte().toInt() and 0xFF) shl 18) or
                                        ((source.readByte().toInt() and 0xFF) shl 26)
                                ) shr 10,
                        infraredRaw = (
                                (source.readByte().toInt() and 0xFF) shl 10 or
                                        ((source.readByte().toInt()
                                            .and(0xFF)) shl 18) or ((source.readByte()
                                            .toInt().and(0xFF)) shl 26)
                                ) shr 10,
                        redLightRaw = (
                                ((source.readByte().toInt()
                                    .and(0xFF)) shl 10) or ((source.readByte()
                                    .toInt().and(0xFF)) shl 18) or ((source.readByte()
                                    .toInt().and(0xFF)) shl 26)
                                ) shr 10,
                        infraredLightRaw = (
                                ((source.readByte().toInt()
                                    .and(0xFF)) shl 10) or ((source.readByte()
                                    .toInt().and(0xFF)) shl 18) or ((source.readByte()
                                    .toInt().and(0xFF)) shl 26)
                                ) shr 10,
                        calibrationInfo = PpgCommonSerializer.readPpgStateV2(source)
                    )
                )
            }
            return ModulePacket(
                sampleIdOfFirst,
                samples,
                if (!source.exhausted()) readOptionalData(source) else null
            )
        }

        /**
         * Layout: command count byte, per-command length byte, then the commands. Each command
         * holds r, g, b, a transition byte and Int, an effect byte and Int, and a repeat byte and
         * Int: 19 known bytes. The Ints are read with readInt, which is big-endian, unlike most
         * fields here. The result is always a success; a short payload throws, and deserialize's
         * catch handles it.
         */
        fun deserializeRgbLedCmdMessage(source: BufferedSource): Result<RgbLedExecuteCmd> {
            val cmdCount = source.readByte().toInt()
            val singleCmdLength = source.readByte().toInt()
            val cmds = ArrayList<RgbLedCmd>(cmdCount)

            repeat(cmdCount) {
                // Colour components are read as unsigned, so each ranges from 0 to 255.
                val r = source.readByte().toUByte()
                val g = source.readByte().toUByte()
                val b = source.readByte().toUByte()

                val transition = source.readByte()
                val transitionTimeMs = source.readInt()

                val effect = source.readByte()
                val effectPeriodMs = source.readInt()

                // Any nonzero repeat byte turns repetition on.
                val repeat = source.readByte()
                val repeatTimes = source.readInt()

                // Skip any trailing bytes of commands longer than the known layout
                val rest = singleCmdLength - (3 + 1 + 4 + 1 + 4 + 1 + 4)
                // For example, a declared length of 23 skips 4 bytes, and 19 skips none.
                source.skip(rest.toLong())

                cmds.add(
                    RgbLedCmd(
                        color = RgbColor(r, g, b),
                        transition = RgbTransition.fromByte(transition),
                        transitionTimeMs = transitionTimeMs,
                        effect = RgbEffect.fromByte(effect),
                        effectPeriodMs = effectPeriodMs,
                        repeat = repeat.toInt() != 0,
                        repeatTimes = repeatTimes
                    )
                )
            }

            return Result.success(RgbLedExecuteCmd(cmds))
        }

        /**
         * Always declares the 19-byte command length that deserializeRgbLedCmdMessage knows. The
         * Ints are written big-endian with writeInt. Colour components are masked to one byte
         * each.
         */
        fun serializeRgbLedCmdMessage(
            sink: BufferedSink,
            message: RgbLedExecuteCmd
        ) {
            sink.writeByte(message.commands.size)
            sink.writeByte(3 + 1 + 4 + 1 + 4 + 1 + 4)
            message.commands.forEach { cmd ->
                sink.writeByte(cmd.color.r.toInt() and 0xFF)
                sink.writeByte(cmd.color.g.toInt() and 0xFF)
                sink.writeByte(cmd.color.b.toInt() and 0xFF)

                sink.writeByte(cmd.transition.transitionByte.toInt())
                sink.writeInt(cmd.transitionTimeMs)
                sink.writeByte(cmd.effect.effectByte.toInt())
                sink.writeInt(cmd.effectPeriodMs)
                sink.writeByte(if (cmd.repeat) 1 else 0)
                sink.writeInt(cmd.repeatTimes)
            }
        }
    }

    /**
     * Wire id for each message type. Requests and their replies sit next to each other, such as
     * 0x32 and 0x33 for battery info. Values above 0x7F need toByte because Kotlin's Byte is
     * signed; for example, 0xB0 becomes -80. Types not listed map to null.
     */
    override fun mapMessageTypeToByte(type: MessageType): Byte? {
        return when (type) {
            MessageType.Ack -> 0x00
            MessageType.Nack -> 0x01
            MessageType.Ping -> 0x04
            MessageType.Pong -> 0x05
            MessageType.StartAcquisition -> 0x20
            MessageType.StartNibpProcedure -> 0x22
            MessageType.StopAcquisition -> 0x21
            MessageType.EcgData -> 0x40
            MessageType.BatteryInfo -> 0x33
            MessageType.GetBatteryInfo -> 0x32
            MessageType.WifiEvent -> 0xB0.toByte()
            MessageType.WifiStatus -> 0xB6.toByte()
            MessageType.WifiConfiguration -> 0xB8.toByte()
            MessageType.GetRawBatteryInfo -> 0x34
            MessageType.RawBatteryInfo -> 0x35
            MessageType.PpgData -> 0x41
            MessageType.NibpData -> 0x42
            MessageType.WifiConnect -> 0xB1.toByte()
            MessageType.WifiDisconnect -> 0xB2.toByte()
            MessageType.WifiStartScan -> 0xB3.toByte()
            MessageType.WifiStopScan -> 0xB4.toByte()
            MessageType.WifiGetStatus -> 0xB5.toByte()
            MessageType.MyInfo -> 0x16
            MessageType.GetInfo -> 0x15
            MessageType.TempData -> 0x43
            MessageType.StopAll -> 0x24
            MessageType.StartNibpCalibration -> 0x2A
            MessageType.StopNibp -> 0x23
            MessageType.WifiGetConfiguration -> 0xB7.toByte()
            MessageType.CapnoData -> 0x44
            MessageType.GetFriendlyName -> 0x36
            MessageType.FriendlyName -> 0x38
            MessageType.SetFriendlyName -> 0x37
            MessageType.GetSerialNumber -> 0x39
            MessageType.SerialNumber -> 0x3B
            MessageType.SetSerialNumber -> 0x3A
            MessageType.EcgPadsControl -> 0x60
            MessageType.EcgPadsStatus -> 0x62
            MessageType.NibpEvent -> 0x26
            MessageType.EcgGetPadsStatus -> 0x61
            MessageType.PersistenceKeys -> 0xA1.toByte()
            MessageType.PersistenceValue -> 0xA4.toByte()
            MessageType.PersistenceGetKeys -> 0xA0.toByte()
            MessageType.PersistenceGetValue -> 0xA3.toByte()
            MessageType.PersistenceSetValue -> 0xA2.toByte()
            MessageType.NibpCalibrationParameters -> 0x2E
            MessageType.SetNibpCalibrationParameters -> 0x2C
            MessageType.SetNibpCalibrationPressure -> 0x2B
            MessageType.GetNibpCalibrationParameters -> 0x2D
            MessageType.PpgSetParameters -> 0x51
            MessageType.PpgParameters -> 0x52
            MessageType.PpgStartCalibration -> 0x53
            MessageType.PpgGetParameters -> 0x50
            MessageType.PpgDiagnosis -> 0x58
            MessageType.PpgGetDiagnosis -> 0x57
            MessageType.RgbLedExecuteCmd -> 0xC0.toByte()
            MessageType.ButtonEvent -> 0x80.toByte()
            MessageType.OtaStart -> 0x90.toByte()
            MessageType.OtaChunk -> 0x91.toByte()
            MessageType.OtaAbort -> 0x93.toByte()
            MessageType.OtaCommit -> 0x92.toByte()
            MessageType.OtaAckChunk -> 0x94.toByte()
            else -> null
        }
    }

    /**
     * Key record: length byte, key text decoded as ASCII, then a type byte. 1 means Integer, 2
     * means String, and any other value means Unknown.
     */
    private fun readPersistenceKey(source: BufferedSource): PersistenceKey {
        val keySize = source.readByte().toLong()
        val key = source.readString(keySize, Charset.forName("ASCII"))
        val typeNum = source.readByte()
        val type = when (typeNum.toInt()) {
            1 -> PersistenceType.Integer
            2 -> PersistenceType.String
            else -> PersistenceType.Unknown
        }
        return PersistenceKey(key, type)
    }

    /**
     * Reads the value that follows a key, with its layout chosen by the key's type. An Integer is
     * four little-endian bytes. A String is a length byte plus UTF-8. Unknown returns null without
     * consuming bytes, and deserialize turns that null into a failed Result.
     */
    private fun readPersistenceValue(
        k: PersistenceKey,
        source: BufferedSource
    ) = when (k.type) {
        PersistenceType.Unknown -> null
        PersistenceType.Integer -> {
            PersistenceValue.PersistenceInt(k, source.readIntLe())
        }

        PersistenceType.String -> {
            val valueLength = source.readByte()
            val value = source.readUtf8(valueLength.toLong())
            PersistenceValue.PersistenceString(k, value)
        }
    }

    /**
     * Writes the key's UTF-8 byte length, the key, then the type code. Unknown goes out as 0,
     * which readPersistenceKey maps back to Unknown.
     */
    private fun writePersistenceKey(sink: BufferedSink, key: PersistenceKey) {
        sink.writeByte(key.key.utf8Size().toInt())
        sink.writeUtf8(key.key)
        sink.writeByte(
            when (key.type) {
                PersistenceType.Integer -> 1
                PersistenceType.String -> 2
                PersistenceType.Unknown -> 0
            }
        )
    }

    /**
     * Writes only the value bytes. Callers write the key first, so the reader can pick the layout
     * from the key's type.
     */
    private fun writePersistenceValue(sink: BufferedSink, value: PersistenceValue) {
        when (value) {
            is PersistenceValue.PersistenceInt -> {
                sink.writeIntLe(value.value)
            }

            is PersistenceValue.PersistenceString -> {
                sink.writeByte(value.string.utf8Size().toInt())
                sink.writeUtf8(value.string)
            }
        }
    }

    /**
     * Reads the type byte, resolves it with typeForByte and parses the payload for that type.
     * Branches that already produce a Result return it directly and skip the success wrapper. Any
     * Exception thrown while reading becomes a failed Result: a payload that is too short, a
     * failed require, a failure rethrown by getOrThrow, or a failed cast. The source is not
     * rewound, so bytes read before the failure stay consumed.
     */
    override fun deserialize(source: BufferedSource): Result<Message> {
        return try {
            val messageId = source.readByte()
            val type = typeForByte(messageId)
            Result.success(when (type) {
                // The one-byte payload is the wire id of the acknowledged message type, resolved
                // with the same typeForByte lookup.
                MessageType.Ack -> Ack(typeForByte(source.readByte()))
                MessageType.Nack -> Nack(typeForByte(source.readByte()))
                MessageType.Ping -> Ping
                MessageType.Pong -> Pong
                MessageType.GetInfo -> GetInfo
                MessageType.MyInfo -> MyInfoSerializer.deserializePayload(source)

                MessageType.GetBatteryInfo -> GetBatteryInfo
                MessageType.GetRawBatteryInfo -> GetRawBatteryInfo
                MessageType.RawBatteryInfo -> {
                    // Each register is two little-endian bytes. For example, a count of 4 requires
                    // 8 buffered bytes. A shorter payload returns a not-enough-bytes failure
                    // instead of reading past the end.
                    val byteWidth = 2
                    val fuelGaugeRegistersSize = source.readByte()
                    if (source.request(fuelGaugeRegistersSize.toLong() * byteWidth)) {
                        val fuelGaugeRegisters =
                            ShortArray(fuelGaugeRegistersSize.toInt()) { source.readShortLe() }
                        RawBatteryInfo(fuelGaugeRegisters)
                    } else {
                        return Result.failure(
                            getNotEnoughBytesException(
                                type,
                                fuelGaugeRegistersSize.toLong() * byteWidth,
                                TAG
                            )
                        )
                    }
                }

                MessageType.WifiGetConfiguration -> WifiGetConfiguration
                MessageType.BatteryInfo -> {
                    deserializeBatteryInfoV2(source).getOrThrow()
                }

                MessageType.GetFriendlyName -> {
                    GetFriendlyName
                }

                // Friendly names and serial numbers share one layout: a length byte, then that
                // many UTF-8 bytes.
                MessageType.SetFriendlyName -> {
                    val bytes = source.readByte()
                    val name = source.readUtf8(bytes.toLong())
                    SetFriendlyName(name)
                }

                MessageType.FriendlyName -> {
                    val bytes = source.readByte()
                    val name = source.readUtf8(bytes.toLong())
                    FriendlyName(name)
                }

                MessageType.GetSerialNumber -> {
                    GetSerialNumber
                }

                MessageType.SetSerialNumber -> {
                    val bytes = source.readByte()
                    val serial = source.readUtf8(bytes.toLong())
                    SetSerialNumber(serial)
                }

                MessageType.SerialNumber -> {
                    val bytes = source.readByte()
                    val serial = source.readUtf8(bytes.toLong())
                    SerialNumber(serial)
                }

                MessageType.EcgGetPadsStatus -> {
                    EcgGetPadsStatus
                }

                MessageType.EcgPadsControl -> {
                    // Only 0x01 means on; any other byte means off.
                    val isOn = (source.readByte().toUByte().toInt() == 0x01)
                    EcgPadsControl(isOn)
                }

                MessageType.EcgPadsStatus -> {
                    val isOn = (source.readByte().toUByte().toInt() == 0x01)
                    EcgPadsStatus(isOn)
                }

                // Module entries are type-size-value. For ECG, PPG and temperature, the reader
                // reads its own fields (2, 1 and 1 bytes) and does not use the size byte to
                // advance. Other module types are skipped by their declared size; for example, an
                // unknown type with size 3 skips 3 bytes. The loop ends when fewer than two bytes
                // remain.
                MessageType.StartAcquisition -> {
                    val moduleConfigList = mutableListOf<ModuleConfig>()
                    while (source.request(2)) {
                        val moduleType = source.readByte()
                        val moduleSize = source.readByte()

                        when (moduleType) {
                            DeviceStreamModule.ECG.type -> {
                                val samplingRate =
                                    EcgSamplingRate.fromByte(source.readByte())
                                val gain = EcgGain.fromByte(source.readByte())
                                moduleConfigList.add(
                                    ModuleConfig.Ecg(
                                        samplingRate,
                                        gain
                                    )
                                )
                            }

                            DeviceStreamModule.PPG.type -> {
                                val samplingRate =
                                    PpgSamplingRate.fromByte(source.readByte())
                                moduleConfigList.add(
                                    ModuleConfig.Ppg(
                                        samplingRate
                                    )
                                )
                            }

                            DeviceStreamModule.TEMPERATURE.type -> {
                                val samplingRate = TempSamplingRate.fromByte(source.readByte())
                                moduleConfigList.add(
                                    ModuleConfig.Temperature(
                                        samplingRate
                                    )
                                )
                            }

                            else -> {
                                source.skip(moduleSize.toLong())
                            }
                        }
                    }
                    StartAcquisition(moduleConfigList)
                }

                // The NIBP serializer returns its own Result, so it is returned as is.
                MessageType.StartNibpProcedure -> {
                    return NibpMessageSerializer.readStartNibp(source)
                }

                // A count byte, then one type byte per module. The first unrecognised module fails
                // the whole message, and modules read before it are discarded.
                MessageType.StopAcquisition -> {
                    val modulesSize = source.readByte().toInt()
                    val modules = ArrayList<DeviceStreamModule>(modulesSize)
                    for (i in 0 until modulesSize) {
                        val moduleByte = source.readByte()
                        val module = DeviceStreamModule.fromTypeOrNull(moduleByte)
                        if (module == null) {
                            return Result.failure(
                                ProtocolParseException(
                                    "StopAcquisition with unknown module: $moduleByte"
                                )
                            )
                        } else {
                            modules.add(module)
                        }
                    }
                    StopAcquisition(modules)
                }

                // getOrThrow turns an unsupported auth-mode failure into an exception, which the
                // catch below returns as a failed Result.
                MessageType.WifiConnect -> {
                    deserializeWifiConnect(source).getOrThrow()
                }

                MessageType.WifiDisconnect -> {
                    WifiDisconnect
                }

                // The first payload byte is the event type. It is read here and passed separately,
                // because deserializeWifiEvent expects it already consumed.
                MessageType.WifiEvent -> {
                    WifiEventMessage(
                        deserializeWifiEvent(source.readByte(), source)
                    )
                }

                MessageType.WifiGetStatus -> {
                    WifiGetStatus
                }

                MessageType.WifiStartScan -> {
                    WifiStartScan
                }

                MessageType.WifiStatus -> {
                    WifiStatusMessage(
                        deserializeWifiStatus(source)
                    )
                }

                MessageType.WifiStopScan -> {
                    WifiStopScan
                }

                MessageType.WifiConfiguration -> {
                    WifiConfigurationMessage(
                        deserializeWifiConfiguration(source)
                    )
                }

                MessageType.EcgData -> {
                    EcgDataMessage(
                        deserializeEcgData(source)
                    )
                }

                MessageType.NibpData -> {
                    NibpDataMessage(
                        deserializeNibpData(source)
                    )
                }

                MessageType.PpgData -> {
                    PpgDataMessage(
                        deserializePpgData(source)
                    )
                }

                MessageType.PpgDiagnosis -> {
                    PpgDiagnosisMessage(
                        PpgCommonSerializer.readPpgDiagnosis(source)
                    )
                }

                MessageType.PpgParameters -> {
                    PpgParameters(
                        PpgCommonSerializer.readPpgStateV2(source)
                    )
                }

                MessageType.PpgStartCalibration -> {
                    PpgStartCalibration(PpgCommonSerializer.readPpgCalibrationParametersV2(source))
                }

                MessageType.PpgGetDiagnosis -> PpgGetDiagnosis
                MessageType.PpgGetParameters -> PpgGetParameters
                MessageType.TempData -> {
                    TempDataMessage(deserializeTempData(source))
                }

                MessageType.CapnoData -> {
                    val packets = mutableListOf<RespironicsPacket>()

                    while (source.request(2)) {
                        // Packets are read one after another while at least two bytes remain. A
                        // null result stops the loop, keeping the packets gathered so far and
                        // leaving any remaining bytes unread.
                        val packet = RespironicsProtocol.deserializeMessage(source)
                        packet?.let { packets.add(it) }
                        if (packet == null) break
                    }

                    CapnoData(packets)
                }

                MessageType.ButtonEvent -> {
                    // The button payload is one little-endian Int, stored raw in ButtonPress.
                    val event = source.readIntLe()
                    ButtonPressMessage(ButtonPress(event))
                }

                MessageType.StartNibpCalibration -> StartNibpCalibration
                // These NIBP readers return a Result, which is returned directly.
                MessageType.NibpCalibrationParameters -> {
                    return NibpMessageSerializer.readNibpCalibrationParameters(source)
                }

                MessageType.GetNibpCalibrationParameters -> GetNibpCalibrationParameters
                MessageType.SetNibpCalibrationParameters -> {
                    return NibpMessageSerializer.readSetNibpCalibrationParameters(source)
                }

                MessageType.SetNibpCalibrationPressure -> {
                    return NibpMessageSerializer.readSetNibpCalibrationPressure(source)
                }

                MessageType.StopAll -> {
                    StopAll
                }

                MessageType.StopNibp -> {
                    StopNibp
                }

                MessageType.NibpEvent -> {
                    NibpEventMessage(NibpEvent.withValue(source.readByte()))
                }

                MessageType.PersistenceKeys -> {
                    // A count byte followed by that many key records, each read by
                    // readPersistenceKey.
                    val size = source.readByte()
                    val keys = mutableListOf<PersistenceKey>()

                    repeat(size.toInt()) {
                        val key = readPersistenceKey(source)
                        keys.add(key)
                    }

                    PersistenceKeys(keys)
                }

                MessageType.PersistenceGetKeys -> {
                    PersistenceGetKeys
                }

                MessageType.PersistenceGetValue -> {
                    PersistenceGetValue(readPersistenceKey(source))
                }

                // A key with Unknown type has no value layout, so the message fails instead of
                // guessing how many bytes to read.
                MessageType.PersistenceSetValue -> {
                    val key = readPersistenceKey(source)
                    val value = readPersistenceValue(key, source)
                    if (value != null) {
                        PersistenceSetValue(value)
                    } else {
                        return Result.failure(IllegalStateException("Cant read value"))
                    }
                }

                MessageType.PersistenceValue -> {
                    val key = readPersistenceKey(source)
                    val value = readPersistenceValue(key, source)
                    if (value != null) {
                        // Fully qualified because the imported PersistenceValue names the data
                        // type, not this message class.
                        vet.inpulse.libcomm.core.protocol.message.PersistenceValue(value)
                    } else {
                        return Result.failure(IllegalStateException("Cant read value"))
                    }
                }

                MessageType.RgbLedExecuteCmd -> {
                    return deserializeRgbLedCmdMessage(source)
                }

                MessageType.OtaStart -> {
                    // The version is read unsigned, from 0 to 255. The trailing parallel byte is
                    // optional: if it is absent the value is false, and only the value 1 means
                    // true.
                    val newVersionNumber = source.readByte().toUByte().toInt()
                    val totalSize = source.readIntLe()
                    val parallel = if (source.request(1)) {
                        source.readByte().toInt() == 1
                    } else {
                        false
                    }
                    OtaStart(newVersionNumber, totalSize, parallel = parallel)
                }

                MessageType.OtaChunk -> {
                    // Layout: sequence number as little-endian Int, data length as little-endian
                    // Short, that many data bytes, then the offset as a little-endian Int after
                    // the data.
                    val sequenceNumber = source.readIntLe()
                    val length = source.readShortLe()
                    val data = source.readByteArray(length.toLong())
                    val offset = source.readIntLe()
                    OtaChunk(
                        sequenceNumber = sequenceNumber,
                        data = data,
                        offset = offset,
                        length = length.toInt()
                    )
                }

                MessageType.OtaAbort -> {
                    OtaAbort
                }

                MessageType.OtaCommit -> {
                    OtaCommit
                }

                MessageType.OtaAckChunk -> {
                    // Same layout that serialize writes for OtaAckChunk: a little-endian Int, then
                    // a flag byte. Any nonzero byte reads as true.
                    val mode = source.readIntLe()
                    val err = source.readByte().toInt() != 0
                    OtaAckChunk(mode, err)
                }
                else -> return Result.failure(getUnsupportedMessageParsing(messageId, TAG))
            })
        } catch (e: Exception) {
            // Only Exception subclasses are caught; the source is left wherever reading stopped.
            Result.failure(e)
        }
    }

    /**
     * Writes the wire id, then the payload for the message type, using the same layouts
     * deserialize reads. Any Exception, including those thrown here, is rethrown as a
     * ProtocolSerializationException carrying the message text. Bytes already written, such as the
     * type byte, stay in the sink when the payload fails.
     */
    override fun serialize(message: Message, sink: BufferedSink) {
        try {
            val byte = byteForType(message.type)
            // A byteForType result of 0xFF is treated as having no wire id, and serialization
            // stops before anything is written.
            if (byte == 0xFF) {
                throw ProtocolSerializationException("$TAG: Cannot serialize message $message.")
            }
            sink.writeByte(byte)
            when (message) {
                is Ack -> sink.writeByte(byteForType(message.ackedMessage))
                is Nack -> sink.writeByte(byteForType(message.nackedMessage))
                // These messages have no payload; the type byte alone is the whole message.
                Ping,
                Pong,
                GetInfo,
                GetBatteryInfo,
                GetRawBatteryInfo,
                GetSerialNumber,
                GetFriendlyName,
                PpgGetDiagnosis,
                PpgGetParameters,
                GetNibpCalibrationParameters,
                PersistenceGetKeys,
                OtaCommit,
                OtaAbort,
                StopAll,
                StartNibpCalibration,
                StopNibp,
                EcgGetPadsStatus,
                WifiDisconnect,
                WifiGetConfiguration,
                WifiGetStatus,
                WifiStartScan,
                WifiStopScan -> {
                }

                is MyInfo -> {
                    MyInfoSerializer.serializePayload(sink, message)
                }

                is BatteryInfoMessage -> {
                    serializeBatteryInfoV2(sink, message.info)
                }

                is SetFriendlyName -> {
                    // Length-prefixed UTF-8, the layout deserialize reads for names and serial
                    // numbers.
                    sink.writeByte(message.friendlyName.utf8Size().toInt())
                    sink.writeUtf8(message.friendlyName)
                }

                is FriendlyName -> {
                    sink.writeByte(message.friendlyName.utf8Size().toInt())
                    sink.writeUtf8(message.friendlyName)
                }

                is SetSerialNumber -> {
                    sink.writeByte(message.serialNumber.utf8Size().toInt())
                    sink.writeUtf8(message.serialNumber)
                }

                is SerialNumber -> {
                    sink.writeByte(message.serialNumber.utf8Size().toInt())
                    sink.writeUtf8(message.serialNumber)
                }

                is EcgPadsControl -> {
                    // Written as 0x01 for on and 0x00 for off, and deserialize treats only 0x01 as
                    // on.
                    sink.writeByte(if (message.padIsOn) 0x01 else 0x00)
                }

                is EcgPadsStatus -> {
                    sink.writeByte(if (message.padIsOn) 0x01 else 0x00)
                }

                is RgbLedExecuteCmd -> {
                    serializeRgbLedCmdMessage(sink, message)
                }

                is ButtonPressMessage -> {
                    sink.writeIntLe(message.buttonPress.raw)
                }

                is CapnoData -> {
                    // The shared buffer is zeroed, then each packet is written at the running
                    // offset with the remaining space as its limit. The returned byte count
                    // advances the offset. For example, packets of 10 and 12 bytes give an offset
                    // of 22, and only those 22 bytes reach the sink.
                    var offset = 0
                    val capnoBuffer = capnoBuffer.also { it.fill(0) }
                    message.data.forEach { packet ->
                        offset += RespironicsProtocol.serializePacket(
                            packet = packet,
                            dest = capnoBuffer,
                            offset = offset,
                            limit = capnoBuffer.size - offset
                        )
                    }
                    sink.write(capnoBuffer, 0, offset)
                }

                is EcgDataMessage -> {
                    serializeEcgData(sink, message.data)
                }

                is NibpEventMessage -> {
                    sink.writeByte(message.event.eventByte.toInt())
                }

                is NibpDataMessage -> {
                    serializeNibpData(sink, message.data)
                }

                is PpgDiagnosisMessage -> {
                    PpgCommonSerializer.writePpgDiagnosis(sink, message.diagnosis)
                }

                is PpgSetParameters -> {
                    PpgCommonSerializer.writePpgStateV2(sink, message.params)
                }

                is PpgStartCalibration -> {
                    // Only V2 calibration parameters have a wire form here. Any other version
                    // throws and ends up as a ProtocolSerializationException.
                    val params = (message.params as? PpgCalibrationParameters.V2) ?: throwUnsupportedMessageSerialization(
                        message,
                        TAG
                    )
                    PpgCommonSerializer.writePpgCalibrationParametersV2(sink, params)
                }

                is TempDataMessage -> {
                    serializeTempData(sink, message.data)
                }

                is PpgDataMessage -> {
                    serializePpgData(sink, message.data)
                }

                is RawBatteryInfo -> {
                    // A count byte, then each register as a little-endian Short. This matches
                    // deserialize's check of count * 2 bytes.
                    sink.writeByte(message.fuelGaugeRegisters.size)
                    message.fuelGaugeRegisters.forEach {
                        sink.writeShortLe(it.toInt())
                    }
                }

                is WifiConnect -> {
                    serializeWifiConnect(message.connection, sink)
                }

                is WifiConfigurationMessage -> {
                    serializeWifiConfiguration(sink, message.configuration)
                }

                is WifiEventMessage -> {
                    serializeWifiEvent(message.event, sink)
                }

                is WifiStatusMessage -> {
                    serializeWifiStatus(message.status, sink)
                }

                is PersistenceKeys -> {
                    sink.writeByte(message.keys.size)
                    message.keys.forEach {
                        writePersistenceKey(sink, it)
                    }
                }

                is vet.inpulse.libcomm.core.protocol.message.PersistenceValue -> {
                    // The key comes before the value, so readPersistenceValue can pick the layout
                    // from the key's type.
                    writePersistenceKey(sink, message.value.key)
                    writePersistenceValue(sink, message.value)
                }

                is PersistenceGetValue -> {
                    writePersistenceKey(sink, message.key)
                }

                is PersistenceSetValue -> {
                    writePersistenceKey(sink, message.value.key)
                    writePersistenceValue(sink, message.value)
                }

                is NibpCalibrationParameters -> {
                    // This reply and SetNibpCalibrationParameters go through the same writer, so
                    // their payloads are identical.
                    NibpMessageSerializer.writeSetNibpCalibrationParameters(
                        sink,
                        message.calibrationGain
                    )
                }

                is StartAcquisition -> {
                    // Each module is written as type byte, size byte, then its fields. ECG writes
                    // sampling rate and gain; PPG and temperature write one byte each. This is the
                    // type-size-value form that deserialize reads.
                    message.moduleConfigs.forEach { moduleConfig ->
                        sink.writeByte(moduleConfig.type.toInt())
                        sink.writeByte(moduleConfig.size.toInt())
                        when (moduleConfig) {
                            is ModuleConfig.Ecg -> {
                                sink.writeByte(moduleConfig.samplingRate.protocolByte.toInt())
                                sink.writeByte(moduleConfig.gain.byteValue.toInt())
                            }

                            is ModuleConfig.Ppg -> {
                                sink.writeByte(moduleConfig.samplingRate.protocolByte.toInt())
                            }

                            is ModuleConfig.Temperature -> {
                                // Temperature uses the sampling rate's value, which the reader
                                // converts back with TempSamplingRate.fromByte.
                                sink.writeByte(moduleConfig.samplingRate.value.toInt())
                            }
                        }
                    }
                }

                is SetNibpCalibrationParameters -> {
                    NibpMessageSerializer.writeSetNibpCalibrationParameters(
                        sink,
                        message.calibrationGain
                    )
                }

                is SetNibpCalibrationPressure -> {
                    NibpMessageSerializer.writeSetNibpCalibrationPressure(
                        sink,
                        message.pressure
                    )
                }

                is StartNibp -> {
                    NibpMessageSerializer.writeStartNibp(sink, message)
                }

                is StopAcquisition -> {
                    // A count byte, then one type byte per module, in list order.
                    sink.writeByte(message.modules.size)
                    message.modules.forEach {
                        sink.writeByte(it.type.toInt())
                    }
                }

                is OtaStart -> {
                    // The parallel flag is always written, although the reader accepts a payload
                    // without it.
                    sink.writeByte(message.newVersionNumber)
                    sink.writeIntLe(message.totalSize)
                    sink.writeByte(if (message.parallel) 1 else 0)
                }

                is OtaAckChunk -> {
                    sink.writeIntLe(message.sequenceNumber)
                    sink.writeByte(if (message.success) 1 else 0)
                }

                is OtaChunk -> {
                    sink.writeIntLe(message.sequenceNumber)
                    sink.writeShortLe(message.length)
                    // Only the first length bytes of data are sent. An array shorter than length
                    // makes Okio's bounds check throw, and the catch wraps that error.
                    sink.write(message.data, 0, message.length)
                    sink.writeIntLe(message.offset)
                }

                else -> throw IllegalArgumentException("Unsupported message by this protocol.")
            }
        } catch (ex: Exception) {
            // Exceptions from the payload writers are wrapped here together with the message text.
            throw ProtocolSerializationException("Error serializing message. Message: $message", ex)
        }

    }

    /**
     * Scratch buffer owned by this instance and reused, after zeroing, by every CapnoData
     * serialization. The packets in one message must fit within its 8192 bytes, because the limit
     * passed to each packet shrinks as the offset grows.
     */
    private val capnoBuffer = ByteArray(8192)

}
