/*
 * Builds a status line for the poller from the module's streaming flag, its current state and the
 * shared failure counter. These values are read when the message is invoked, not when it is
 * constructed.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlin.jvm.internal.Ref

private class CapnoPollingDebugMessage(
    private val pollingName: String,
    private val module: CapnoModuleImpl,
    private val hasFailedTimes: Ref.IntRef
) : () -> String {

    override fun invoke(): String {
        return "$pollingName - streaming: ${module.capnoIsStreaming.value}   " +
                "state: ${module.capnoStateStream.value}   " +
                "hasFailedTimes: ${hasFailedTimes.element}"
    }

}
