package vet.inpulse.libcomm.core.device.module.impl

import kotlin.jvm.internal.Ref
import vet.inpulse.libcomm.core.device.data.WifiEvent

// Accepts every event except a disconnect, which is accepted only while the disconnect count is below the limit.
internal class WifiEventFilter(
    private val wifiModule: WifiModuleImpl,
    private val disconnects: Ref.IntRef,
    private val maxDisconnects: Int,
) : suspend (WifiEvent) -> Boolean {
    override suspend fun invoke(event: WifiEvent): Boolean {
        wifiModule.logger.v { "wifi event: $event" }
        // The count is compared before it is incremented, so with maxDisconnects 2 the first two
        // disconnects pass and the third is rejected.
        return event !is WifiEvent.Disconnected || disconnects.element++ < maxDisconnects
    }
}
