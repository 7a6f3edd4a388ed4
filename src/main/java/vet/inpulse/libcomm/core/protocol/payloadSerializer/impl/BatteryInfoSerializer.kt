/*
 * Converts a battery payload of two little-endian signed 16-bit values, remaining minutes then
 * charge, to and from BatteryInfoMessage. Reading never throws: any failure is logged and becomes
 * BatteryInfo.Unknown.
 */
package vet.inpulse.libcomm.core.protocol.payloadSerializer.impl

import java.io.IOException
import okio.BufferedSink
import okio.BufferedSource
import vet.inpulse.shared.all.log.warning
import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.BatteryInfoMessage
import vet.inpulse.libcomm.core.protocol.payloadSerializer.MessagePayloadSerializer

object BatteryInfoSerializer : MessagePayloadSerializer<BatteryInfoMessage> {

    private val logger = libcommLogModule.getLogger(this::class)

    override fun deserializePayload(source: BufferedSource): BatteryInfoMessage {
        var batteryInfo: BatteryInfo
        try {
            val chargeMinutes = source.readShortLe()
            val percentage = source.readShortLe()
            // A negative minutes value marks charging and is kept as it is, so -30 gives
            // durationInMinutes -30 with isCharging true.
            batteryInfo = BatteryInfo.Normal(
                durationInMinutes = chargeMinutes.toInt(),
                charge = percentage.toInt(),
                isCharging = chargeMinutes < 0,
            )
        } catch (e: Exception) {
            logger.warning { "Failed to deserialize battery info: ${e.message}" }
            batteryInfo = BatteryInfo.Unknown
        }
        return BatteryInfoMessage(batteryInfo)
    }

    @Throws(IOException::class)
    override fun serializePayload(sink: BufferedSink, message: BatteryInfoMessage) {
        when (val info = message.info) {
            is BatteryInfo.Normal -> {
                sink.writeShortLe(info.durationInMinutes.toInt())
                sink.writeShortLe(info.charge.toInt())
            }
            // Unknown writes an empty payload; reading that back fails on the first readShortLe
            // and comes out as Unknown again.
            BatteryInfo.Unknown -> {}
        }
    }
}
