package vet.inpulse.libcomm.core.device.module.impl

import vet.inpulse.libcomm.core.device.data.WifiEvent
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage

// True for every scan event other than ScanFinished.
internal class ScanNotFinishedFilter : suspend (WifiEventMessage) -> Boolean {
    /**
     * A suspend function type, so it can go wherever a suspending predicate is expected.
     */
    override suspend fun invoke(message: WifiEventMessage): Boolean = message.event !is WifiEvent.ScanFinished
}
