package vet.inpulse.libcomm.core.device.module

import kotlinx.coroutines.flow.StateFlow

/**
 * As a StateFlow, collectors always see the latest unanswered ping count.
 */
interface PingerModule : InitializableDeviceModule {
    /**
     * The number of unanswered pings sent.
     */
    val unansweredPings: StateFlow<Int>


}
