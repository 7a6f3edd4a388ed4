/*
 * Decodes a device-info payload of protocol-version, device-type and firmware-version bytes
 * followed by a 17-byte MAC text, then lets ExtendedMyInfoDeserializer add fields from the
 * remaining bytes. Serializing writes only these base fields.
 */
package vet.inpulse.libcomm.core.protocol.payloadSerializer.impl

import java.io.IOException
import okio.BufferedSink
import okio.BufferedSource
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.protocol.message.ExtendedMyInfoDeserializer
import vet.inpulse.libcomm.core.protocol.message.MyInfo
import vet.inpulse.libcomm.core.protocol.payloadSerializer.MessagePayloadSerializer

object MyInfoSerializer: MessagePayloadSerializer<MyInfo> {
    @Throws(IOException::class)
    override fun deserializePayload(source: BufferedSource): MyInfo {
        // readByte is signed, so a raw 0xFF becomes -1 after toInt.
        val protocolVersion = source.readByte()
        val deviceTypeByte = source.readByte()
        val deviceVersion = source.readByte()
        // 17 is a UTF-8 byte count, which fits six colon-separated hex pairs such as
        // AA:BB:CC:DD:EE:FF; lowercase input is stored uppercase.
        val macAddress = source.readUtf8(17).uppercase()
        val baseInfo = MyInfo(
            protocolVersion = protocolVersion.toInt(),
            deviceTypeByte = deviceTypeByte,
            firmwareVersion = deviceVersion.toInt(),
            macAddress = RemoteAddress(macAddress),
        )
        // If tryDeserialize returns null, baseInfo is returned unchanged.
        return ExtendedMyInfoDeserializer.tryDeserialize(source)?.let {
            baseInfo.copy(
                serialNumber = it.serialNumber,
                friendlyName = it.friendlyName,
                batteryInfo = it.batteryInfo,
                wifiConfig = it.wifiConfig,
                wifiStatus = it.wifiConnectionInfo,
            )
        } ?: baseInfo
    }

    @Throws(IOException::class)
    override fun serializePayload(sink: BufferedSink, message: MyInfo) {
        sink.writeByte(message.protocolVersion.toInt())
        sink.writeByte(message.deviceTypeByte.toInt())
        sink.writeByte(message.firmwareVersion.toInt())
        // There is no length prefix: the reader takes exactly 17 bytes here, so a string of
        // another length shifts every later field.
        sink.writeUtf8(message.macAddress.macAddress)
    }
}
