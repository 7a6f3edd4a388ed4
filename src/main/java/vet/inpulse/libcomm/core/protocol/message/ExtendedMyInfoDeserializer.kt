/*
 * Writes and reads ExtendedMyInfo as a sequence of type-length-value records: a tag byte from
 * ExtendedMyInfoFields, a length byte, then the payload. serialize emits a record for each
 * non-null field in a fixed order, building nested payloads in a scratch buffer so their size is
 * known before the length byte is written. tryDeserialize walks records until the source runs out,
 * dispatching on the tag and delegating battery and WiFi payloads to InPulseProtocolV2. Unknown
 * tags are skipped by their length, and a truncated record ends parsing with whatever fields were
 * already read.
 */
package vet.inpulse.libcomm.core.protocol.message

import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.utf8Size

import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.data.WifiConfiguration
import vet.inpulse.libcomm.core.device.data.WifiStatus
import vet.inpulse.libcomm.core.protocol.InPulseProtocolV2

object ExtendedMyInfoDeserializer {
    fun serialize(
        sink: BufferedSink,
        info: ExtendedMyInfo,
    ) {
        // Scratch buffer reused across the nested fields: each is serialized here first so its
        // byte count can be written as the record length, then moved to sink and cleared so the
        // next field starts empty.
        val tmpBuffer = okio.Buffer()
        // Serial number
        if (info.serialNumber != null) {
            // For serial "ABC" the record is tag 1, length 4, inner length 3, then the three
            // bytes, six bytes in all.
            val serialSize = info.serialNumber.utf8Size().toInt()
            sink.writeByte(ExtendedMyInfoFields.SERIAL_NUMBER.typeByte.toInt())
            sink.writeByte(serialSize + 1) // +1 for length byte
            sink.writeByte(serialSize)
            // serialSize counts UTF-8 bytes, not chars, so the whole string is written
            sink.writeUtf8(info.serialNumber)
        }

        // Friendly name
        if (info.friendlyName != null) {
            val friendlyNameSize = info.friendlyName.utf8Size().toInt()
            sink.writeByte(ExtendedMyInfoFields.FRIENDLY_NAME.typeByte.toInt())
            sink.writeByte(friendlyNameSize + 1) // +1 for length byte
            sink.writeByte(friendlyNameSize)
            sink.writeUtf8(info.friendlyName)
        }

        // Battery info
        if (info.batteryInfo != null) {
            InPulseProtocolV2.serializeBatteryInfoV2(tmpBuffer, info.batteryInfo)
            sink.writeByte(ExtendedMyInfoFields.BATTERY_INFO_V2.typeByte.toInt())
            sink.writeByte(tmpBuffer.size.toInt())
            sink.writeAll(tmpBuffer)
            tmpBuffer.clear()
        }

        // WiFi configuration
        if (info.wifiConfig != null) {
            tmpBuffer.writeByte(info.wifiConfig.ssid.length)
            tmpBuffer.writeUtf8(info.wifiConfig.ssid)
            tmpBuffer.writeByte(info.wifiConfig.wifiAuthMode.byte.toInt())
            sink.writeByte(ExtendedMyInfoFields.WIFI_CONFIGURATION_V1.typeByte.toInt())
            sink.writeByte(tmpBuffer.size.toInt())
            sink.writeAll(tmpBuffer)
            tmpBuffer.clear()
        }

        // WiFi connection info
        if (info.wifiConnectionInfo != null) {
            InPulseProtocolV2.serializeWifiStatus(info.wifiConnectionInfo, tmpBuffer)
            sink.writeByte(ExtendedMyInfoFields.WIFI_CONNECTION_INFO_V1.typeByte.toInt())
            sink.writeByte(tmpBuffer.size.toInt())
            sink.writeAll(tmpBuffer)
            tmpBuffer.clear()
        }
    }

    /**
     * Returns null only for an already exhausted source; otherwise it returns an ExtendedMyInfo,
     * possibly with every field null, because absent records leave their variables at null.
     */
    fun tryDeserialize(source: BufferedSource): ExtendedMyInfo? {
        if (source.exhausted()) return null

        var serialNumber: String? = null
        var friendlyName: String? = null
        var batteryInfo: BatteryInfo? = null
        var wifiConfig: WifiConfiguration? = null
        var wifiConnectionInfo: WifiStatus? = null

        // If a tag appears twice, the later record overwrites the earlier value.
        while (!source.exhausted()) {
            val fieldType = source.readByte()
            val fieldLength = source.readByte()

            if (!source.request(fieldLength.toLong())) {
                // Stop when fewer bytes are available than the field length
                break
            }

            when (ExtendedMyInfoFields.fromByte(fieldType)) {
                ExtendedMyInfoFields.SERIAL_NUMBER -> {
                    val length = source.readByte()
                    serialNumber = source.readUtf8(length.toLong())
                }

                ExtendedMyInfoFields.FRIENDLY_NAME -> {
                    val length = source.readByte()
                    friendlyName = source.readUtf8(length.toLong())
                }

                // A failed battery decode is ignored, leaving batteryInfo at its previous value.
                ExtendedMyInfoFields.BATTERY_INFO_V2 ->
                    InPulseProtocolV2
                        .deserializeBatteryInfoV2(source)
                        .onSuccess { batteryInfoMessage -> batteryInfo = batteryInfoMessage.info }

                ExtendedMyInfoFields.WIFI_CONFIGURATION_V1 ->
                    wifiConfig =
                        InPulseProtocolV2
                            .deserializeWifiConfiguration(source)

                ExtendedMyInfoFields.WIFI_CONNECTION_INFO_V1 ->
                    wifiConnectionInfo =
                        InPulseProtocolV2
                            .deserializeWifiStatus(source)

                // Skipping exactly fieldLength bytes keeps the stream aligned on the next record's
                // tag, so tags this code does not recognize don't stop parsing.
                ExtendedMyInfoFields.UNKNOWN -> source.skip(fieldLength.toLong())
            }
        }

        return ExtendedMyInfo(
            serialNumber,
            friendlyName,
            batteryInfo,
            wifiConfig,
            wifiConnectionInfo,
        )
    }
}
